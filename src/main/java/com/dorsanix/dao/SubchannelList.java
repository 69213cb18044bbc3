package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目及其子栏目列表
 * 
 */
public class SubchannelList {
	/**
	 * Field names are the JSON keys Gson matches.
	 */
	private String cid; // 栏目ID("8"微刊, "9"便民信息)
	private List<Subchannel> subchannel = new ArrayList<Subchannel>(); // 子栏目

	public String getCid() {
		return cid;
	}

	public List<Subchannel> getSubchannel() {
		return subchannel;
	}
}
