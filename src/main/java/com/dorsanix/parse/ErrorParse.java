/*
 * Reads a server error response into the project's Error class, named in full so it is not
 * confused with java.lang.Error.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;

/**
 * 错误信息数据解析
 * 
 */
public class ErrorParse {
	public static com.dorsanix.dao.Error parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, com.dorsanix.dao.Error.class);
	}
}
