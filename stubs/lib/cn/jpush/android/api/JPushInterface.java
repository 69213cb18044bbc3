// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push service is not served here):
// the broadcast action and extra names a receiver and the manifest use, and the calls the app makes,
// which only log what the service would do and keep its state where a test can read it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean stopped;
	private static int lastClearedNotificationId = -1;

	public static void init(Context context) {
		Log.d(TAG, "init: would register " + context.getPackageName() + " with the push service");
	}

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode: " + debug);
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.d(TAG, "resumePush: push for " + context.getPackageName() + " would be on");
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.d(TAG, "stopPush: push for " + context.getPackageName() + " would be off");
	}

	public static void clearNotificationById(Context context, int notificationId) {
		lastClearedNotificationId = notificationId;
		Log.d(TAG, "clearNotificationById: would remove notification " + notificationId);
	}

	/** True after stopPush until the next resumePush. */
	public static boolean isStopped() {
		return stopped;
	}

	/** The id last given to clearNotificationById, -1 before any call. */
	public static int getLastClearedNotificationId() {
		return lastClearedNotificationId;
	}
}
