/*
 * Wraps the data array of a convenience-information response, read by both LifeContent parsers;
 * the list starts empty and the class is Serializable.
 */
package com.dorsanix.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class LifeContentData implements Serializable {

	private ArrayList<LifeContent> data = new ArrayList<LifeContent>();

	public ArrayList<LifeContent> getData() {
		return data;
	}

	public void setData(ArrayList<LifeContent> data) {
		this.data = data;
	}
}
