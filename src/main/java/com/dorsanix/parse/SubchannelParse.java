/*
 * Converts a sub-channel JSON string into a SubchannelData wrapper with Gson and returns the
 * wrapper itself.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.SubchannelData;

/**
 * 子栏目列表数据解析
 * 
 */
public class SubchannelParse {

	public static SubchannelData parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, SubchannelData.class);
	}
}
