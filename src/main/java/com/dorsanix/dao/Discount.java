package com.dorsanix.dao;

import java.io.Serializable;

/**
 * 优惠活动
 * 
 */
public class Discount implements Serializable {
	/**
	 * Passed between screens as an intent extra, so it stays Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String cid; // 优惠ID
	private String ctitle; // 优惠标题
	private String cpic; // 图片URL地址

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getCpic() {
		return cpic;
	}

	public void setCpic(String cpic) {
		this.cpic = cpic;
	}
}
