/*
 * Turns a channel JSON string into a ChannelData object with Gson and returns the whole object.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.ChannelData;

/**
 * 栏目数据解析
 */
public class ChannelParse {

	public static ChannelData parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, ChannelData.class);
	}
}
