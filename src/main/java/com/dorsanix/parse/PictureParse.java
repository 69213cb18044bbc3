/*
 * Turns a picture-list response into PictureData with Gson and returns its data list of Picture
 * items.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.Picture;
import com.dorsanix.dao.PictureData;

import java.util.List;

import org.json.JSONException;

/**
 * 图片数据解析
 */
public class PictureParse {

	public static List<Picture> parse(String jsonString) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, PictureData.class).getData();
	}
}
