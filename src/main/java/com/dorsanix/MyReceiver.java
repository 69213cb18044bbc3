/*
 * Handles JPush broadcasts: it logs registration, unregistration, custom-message and rich-push
 * events, and stores the id of the last received notification. When a notification is opened, it
 * starts MainActivity with a News whose URL is built from the pushed id. printBundle runs at the
 * start of every onReceive and sets the static pushId from the extras JSON, so the
 * opened-notification branch depends on that order. The static fields are shared across receiver
 * instances only while the process lives.
 */
package com.dorsanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorsanix.dao.News;
import com.dorsanix.util.LogUtil;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	public static int  notifactionId;
	public static String pushId="";
	
	private Intent intents = null;
	private int id = 100;



	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Every broadcast first removes the notification stored by the last received event; before
		// any has arrived the id is 0.
		JPushInterface.clearNotificationById(context, notifactionId);
		Bundle bundle = intent.getExtras();
		// Requires non-null extras, because printBundle walks the bundle's keys and must run
		// before the branches to set pushId.
		LogUtil.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(TAG, "接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(TAG, "接收UnRegistration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "接收到推送下来的通知");
			  notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.d(TAG, "用户点击打开了通知");
			// An empty pushId means the extras had no usable id, so opening the notification
			// launches nothing.
			if (!pushId.equals("")) {
				News news=new News();
				news.setCurl("http://www.news-portal.example/info/"+pushId);
				news.setCpic("sdfsdfsdf");
				Intent i = new Intent(context, MainActivity.class);
				i.putExtra("news", news);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// non-activity context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			
		} else {
			LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Besides building the log text, this sets pushId from the "id" field of the extras JSON. If
	 * there is no such JSON, it fails to parse or has no "id", pushId is empty.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id is stored as an int, so it is read with getInt; every other key is
		// read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else{
				
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}

		}
		// Cleared before parsing so that an id from an earlier push never carries over.
		pushId = "";
		String pushType = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.d("JSONObject", "--pushType--" + pushType);
		if (pushType!=null) {
			bundle.getString(JPushInterface.EXTRA_ALERT);
			try {
				JSONObject requseObject=new JSONObject(pushType);
				// For extras {"id":"42"}, pushId becomes "42" and an opened notification targets
				// the info/42 URL.
				pushId=requseObject.getString("id");
				LogUtil.d("JSONObject", pushId+"----"+pushId);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		return sb.toString();
	}
}
