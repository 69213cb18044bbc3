/*
 * Holds the list of sliding focus images that FocusImageParse fills from the data array of a JSON
 * response.
 */
package com.dorsanix.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动图片数据集
 * 
 */
public class FocusImageList {
	private List<FocusImage> data = new ArrayList<FocusImage>();

	public List<FocusImage> getData() {
		return data;
	}

	public void setData(List<FocusImage> data) {
		this.data = data;
	}
}
