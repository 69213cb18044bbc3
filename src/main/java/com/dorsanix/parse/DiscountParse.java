/*
 * Parses a discount-activity response with Gson and returns just the data list of the DiscountData
 * wrapper.
 */
package com.dorsanix.parse;

import com.google.gson.Gson;
import com.dorsanix.dao.Discount;
import com.dorsanix.dao.DiscountData;

import java.util.List;

import org.json.JSONException;

/**
 * 优惠活动列表数据解析
 */
public class DiscountParse {
	public static List<Discount> parse(String jsonString) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, DiscountData.class).getData();
	}
}
