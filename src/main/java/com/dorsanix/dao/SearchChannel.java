package com.dorsanix.dao;

/**
 * 搜索到的订阅栏目
 * 
 */
public class SearchChannel {
	/**
	 * Field names are the JSON keys Gson matches.
	 */
	private String cid; // 栏目ID
	private String ctitle; // 栏目名称
	private String cpic; // 栏目图标URL
	private String curl; // 栏目URL地址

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
