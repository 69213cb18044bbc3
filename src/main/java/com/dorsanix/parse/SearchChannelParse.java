/*
 * Parses a search-channel response into SearchChannelData with Gson and returns its list; a
 * response without data gives an empty list, because the wrapper's list starts empty.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.SearchChannel;
import com.dorsanix.dao.SearchChannelData;

import java.util.List;

import org.json.JSONException;

/**
 * 搜索栏目列表数据解析
 */
public class SearchChannelParse {
	public static List<SearchChannel> parse(String jsonString)throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, SearchChannelData.class).getData();
	}
}
