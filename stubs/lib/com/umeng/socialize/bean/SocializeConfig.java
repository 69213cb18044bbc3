// Stand-in for Umeng social's com.umeng.socialize.bean.SocializeConfig (the share service is not
// served here): which platforms the share panel offers, whether mail and SMS are on, and the WeChat
// circle target the app adds.
package com.umeng.socialize.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private boolean shareMail = true;
	private boolean shareSms = true;
	private String wxCircleTargetUrl;

	public static SocializeConfig getSocializeConfig() {
		return new SocializeConfig();
	}

	public void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		platforms.addAll(Arrays.asList(media));
	}

	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	/** Adds WeChat circle to the panel, sharing a link to targetUrl. */
	public void supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		this.wxCircleTargetUrl = targetUrl;
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public boolean isShareMail() {
		return shareMail;
	}

	public boolean isShareSms() {
		return shareSms;
	}

	/** The WeChat circle link, or null when WeChat circle was not added. */
	public String getWXCircleTargetUrl() {
		return wxCircleTargetUrl;
	}
}
