// Stand-in for Umeng social's com.umeng.socialize.controller.UMSocialService (the share service is
// not served here): holds the share text, picture and config; openShare shows a plain dialog with
// what would be shared instead of the platforms' panel, logs it, and keeps it in a static field a
// test can read (getLastShared).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private static final String TAG = "UMSocialService";

	private static UMSocialService lastShared;

	private final String descriptor;
	private SocializeConfig config;
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setGlobalConfig(SocializeConfig config) {
		this.config = config;
	}

	public SocializeConfig getConfig() {
		if (config == null) {
			config = new SocializeConfig();
		}
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public UMImage getShareMedia() {
		return shareMedia;
	}

	/** Shows what would be shared; the flag changes nothing here. */
	public void openShare(Activity activity, boolean flag) {
		lastShared = this;
		String text = describe();
		Log.d(TAG, descriptor + " would share:\n" + text);
		new AlertDialog.Builder(activity).setTitle("分享（此处为替身）").setMessage(text)
				.setPositiveButton("关闭", null).show();
	}

	/** The service openShare was last called on, or null before any call. */
	public static UMSocialService getLastShared() {
		return lastShared;
	}

	private String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("内容：").append(shareContent);
		if (shareMedia != null) {
			sb.append("\n标题：").append(shareMedia.getTitle());
			sb.append("\n链接：").append(shareMedia.getTargetUrl());
			if (shareMedia.getBitmap() != null) {
				sb.append("\n图片：").append(shareMedia.getBitmap().getWidth()).append('x')
						.append(shareMedia.getBitmap().getHeight());
			}
		}
		SocializeConfig c = getConfig();
		sb.append("\n平台：");
		for (SHARE_MEDIA media : c.getPlatforms()) {
			sb.append(media).append(' ');
		}
		if (c.getWXCircleTargetUrl() != null) {
			sb.append("微信朋友圈 ");
		}
		if (c.isShareMail()) {
			sb.append("邮件 ");
		}
		if (c.isShareSms()) {
			sb.append("短信");
		}
		return sb.toString();
	}
}
