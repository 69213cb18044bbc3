/*
 * Wraps the discount list held under the reply's "data" key; it starts empty.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动数据集
 * 
 */
public class DiscountData {
	private List<Discount> data = new ArrayList<Discount>();

	public List<Discount> getData() {
		return data;
	}
}
