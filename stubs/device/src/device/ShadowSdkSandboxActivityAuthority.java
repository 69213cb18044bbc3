// Host shadow for the device stand-in (the phone): on SDK 35 ActivityThread.performLaunchActivity (which
// LocalActivityManager calls for each tab) asks this class, which fails under Robolectric; no intent here
// is an SDK sandbox activity intent.
package device;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
