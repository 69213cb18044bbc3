/*
 * Parses a news-list response with Gson into NewsData and returns its data list of News items.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.News;
import com.dorsanix.dao.NewsData;

import java.util.List;

import org.json.JSONException;

/**
 * 新闻列表数据解析
 */
public class NewsParse {
	public static List<News> parse(String jsonString) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, NewsData.class).getData();
	}

}
