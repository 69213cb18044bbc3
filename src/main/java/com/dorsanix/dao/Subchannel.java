/*
 * Entity for one sub-channel, mapped by the Table annotation to a SQLite table named Subchannel;
 * every value except id is a string.
 */
package com.dorsanix.dao;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 子栏目列表数据表
 * 
 */
@Table(name = "Subchannel")
public class Subchannel {
	/**
	 * Only numeric field; it reads 0 until assigned.
	 */
	private int id;
	private String scid; // 子栏目ID
	private String scname; // 子栏目名称
	private String scicon; // 子栏目图标URL
	/**
	 * Sort number stored as text, so comparing two values orders them as strings: "10" comes
	 * before "9".
	 */
	private String ssortable; // 据栏目排序号
	private String surl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getScname() {
		return scname;
	}

	public void setScname(String scname) {
		this.scname = scname;
	}

	public String getScicon() {
		return scicon;
	}

	public void setScicon(String scicon) {
		this.scicon = scicon;
	}

	public String getSsortable() {
		return ssortable;
	}

	public void setSsortable(String ssortable) {
		this.ssortable = ssortable;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	
}
