/*
 * Returns the data list of a convenience-information response parsed into LifeContentData; input
 * must be non-empty JSON, since a null wrapper makes getData() throw.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.LifeContent;
import com.dorsanix.dao.LifeContentData;

import java.util.List;

import org.json.JSONException;

/**
 * 便民信息列表数据解析
 * 
 */
public class LifecontentListParse {
	public static List<LifeContent> parse(String jsonString) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, LifeContentData.class).getData();
	}
}
