package com.dorsanix.dao;

/**
 * 滑动焦点图片
 * 
 */
public class FocusImage {
	/**
	 * Field names are the JSON keys Gson matches.
	 */
	private String cid; // 新闻ID
	private String ctitle; // 标题
	private String cpic; // 图片URL地址
	private String curl; // 新闻URL地址

	public String getCid() {
		return cid;
	}

	public String getCtitle() {
		return ctitle;
	}

	public String getCpic() {
		return cpic;
	}

	public String getCurl() {
		return curl;
	}
}
