/*
 * Wraps the picture list held under the reply's "data" key; it starts empty.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片数据集
 * 
 */
public class PictureData {
	private List<Picture> data = new ArrayList<Picture>();

	public List<Picture> getData() {
		return data;
	}
}
