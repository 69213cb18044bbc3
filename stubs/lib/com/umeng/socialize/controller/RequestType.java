// Stand-in for Umeng social's com.umeng.socialize.controller.RequestType (the share service is not
// served here): the kind of service the app asks UMServiceFactory for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
