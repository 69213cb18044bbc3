/*
 * Holds the search-channel list that SearchChannelParse reads from the JSON data array; the list
 * starts empty.
 */
package com.dorsanix.dao;

import java.util.ArrayList;

public class SearchChannelData {

	private ArrayList<SearchChannel> data = new ArrayList<SearchChannel>();

	public ArrayList<SearchChannel> getData() {
		return data;
	}

	public void setData(ArrayList<SearchChannel> data) {
		this.data = data;
	}
}
