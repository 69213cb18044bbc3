/*
 * Wraps the news list under the reply's "data" key; starts empty.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表数据集
 * 
 */
public class NewsData {
	private List<News> data = new ArrayList<News>();

	public List<News> getData() {
		return data;
	}
}
