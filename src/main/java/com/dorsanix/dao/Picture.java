package com.dorsanix.dao;

/**
 * 图片
 * 
 */
public class Picture {
	/**
	 * The field name is the JSON key Gson matches.
	 */
	private String scpic; // 图片URL地址

	public String getScpic() {
		return scpic;
	}
}
