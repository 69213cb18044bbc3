package com.dorsanix.dao;

/**
 * 频道(栏目)
 * 
 */
public class Channel {
	/**
	 * Field names are the JSON keys Gson matches.
	 */
	private String cid; // 栏目ID
	private String cname; // 栏目名称
	private String cpic; // 栏目图标URL

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public String getCpic() {
		return cpic;
	}
}
