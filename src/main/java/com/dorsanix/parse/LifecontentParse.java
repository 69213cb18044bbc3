/*
 * Reads one convenience-information record: the response is parsed into LifeContentData and its
 * first item returned.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.LifeContent;
import com.dorsanix.dao.LifeContentData;

import org.json.JSONException;

/**
 * 便民信息数据解析
 * 
 */
public class LifecontentParse {
	public static LifeContent parse(String jsonString) throws JSONException {
		Gson gson = new Gson();
		// An empty data array makes get(0) throw IndexOutOfBoundsException.
		return gson.fromJson(jsonString, LifeContentData.class).getData().get(0);
	}
}
