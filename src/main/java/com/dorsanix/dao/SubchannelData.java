/*
 * Top-level object for a sub-channel response; its data list of SubchannelList items is what
 * SubchannelParse hands back, still wrapped.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类
 * 
 */
public class SubchannelData {
	private List<SubchannelList> data = new ArrayList<SubchannelList>();

	public List<SubchannelList> getData() {
		return data;
	}

	public void setData(List<SubchannelList> data) {
		this.data = data;
	}

}
