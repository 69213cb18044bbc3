/*
 * Turns a focus-image JSON string into a FocusImageList with Gson, leaving the caller to read its
 * data list.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.FocusImageList;

/**
 * 滑动图片数据解析
 */
public class FocusImageParse {

	public static FocusImageList parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, FocusImageList.class);
	}
}
