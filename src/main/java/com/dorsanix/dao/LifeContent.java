package com.dorsanix.dao;

import java.io.Serializable;

/**
 * 便民信息
 * 
 */
public class LifeContent implements Serializable {
	/**
	 * Passed to the editor as an intent extra, so it stays Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String cid; // 信息ID
	private String cname; // 名称
	private String caddress; // 地址
	private String ctelephone; // 电话
	private String cdesc; // 简介
	private String cpic; // 图片URL地址
	private String clatitude; // 纬度
	private String clongitude; // 经度

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public String getCaddress() {
		return caddress;
	}

	public String getCtelephone() {
		return ctelephone;
	}

	public String getCdesc() {
		return cdesc;
	}

	public String getCpic() {
		return cpic;
	}

	public String getClatitude() {
		return clatitude;
	}

	public String getClongitude() {
		return clongitude;
	}
}
