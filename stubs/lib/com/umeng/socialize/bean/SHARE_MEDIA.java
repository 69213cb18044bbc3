// Stand-in for Umeng social's com.umeng.socialize.bean.SHARE_MEDIA (the share service is not served
// here): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), TENCENT("腾讯微博");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
