// Stand-in for Umeng social's com.umeng.socialize.controller.UMServiceFactory (the share service is
// not served here): hands out the share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
