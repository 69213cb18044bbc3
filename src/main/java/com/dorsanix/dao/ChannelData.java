/*
 * Wraps the channel list held under the reply's "data" key; it starts empty.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道数据集
 * 
 */
public class ChannelData {
	private List<Channel> data = new ArrayList<Channel>();

	public List<Channel> getData() {
		return data;
	}
}
