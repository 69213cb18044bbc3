/*
 * Plain serializable bean for one news item together with the department it belongs to; Gson fills
 * it field by field from each element of a news list response, and every value, the publish time
 * included, is kept as raw text.
 */
package com.dorsanix.dao;

import java.io.Serializable;

/**
 * 新闻
 * 
 */
public class News implements Serializable {
	/**
	 * Fixed version number; keep it unchanged so previously serialized News objects can still be
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private String cname; // 本科室名称
	private String ctag; // 本科室标签
	private String cdesc; // 科室描述
	private String ctype; // 科室类别
	private String cid; // 新闻ID
	private String ctitle; // 新闻标题
	private String cbrief; // 新闻简介
	private String csource; // 新闻来源
	private String cfocuspic;// 图片焦点
	private String cpic;// 图片URL地址
	private String ctopicpic;// 图片焦点URL地址,非图片焦点使用cpic
	/**
	 * Kept as the server's string with no date parsing here, so any ordering or formatting by time
	 * is left to the caller.
	 */
	private String ctime; // 新闻发布时间
	private String curl; // 新闻URL地址

	/**
	 * No-argument constructor lets Gson create an empty instance before setting fields; every
	 * field starts null.
	 */
	public News() {
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCtag() {
		return ctag;
	}

	public void setCtag(String ctag) {
		this.ctag = ctag;
	}

	public String getCdesc() {
		return cdesc;
	}

	public void setCdesc(String cdesc) {
		this.cdesc = cdesc;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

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

	public String getCbrief() {
		return cbrief;
	}

	public void setCbrief(String cbrief) {
		this.cbrief = cbrief;
	}

	public String getCsource() {
		return csource;
	}

	public void setCsource(String csource) {
		this.csource = csource;
	}

	public String getCfocuspic() {
		return cfocuspic;
	}

	public void setCfocuspic(String cfocuspic) {
		this.cfocuspic = cfocuspic;
	}

	public String getCpic() {
		return cpic;
	}

	public void setCpic(String cpic) {
		this.cpic = cpic;
	}

	public String getCtopicpic() {
		return ctopicpic;
	}

	public void setCtopicpic(String ctopicpic) {
		this.ctopicpic = ctopicpic;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}
}
