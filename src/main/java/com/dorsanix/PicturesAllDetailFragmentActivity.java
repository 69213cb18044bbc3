/*
 * Shows every picture of the current album in a grid and returns the index of the tapped picture
 * to the caller. The list is read from PicturesDetailFragmentActivity.newInstance() at creation,
 * so that screen must already hold its pictureslist_all; a null list fails at the first getCount.
 * A tap finishes with RESULT_OK and the index under "postition". The back button finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dorsanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.Picture;
import com.dorsanix.util.PreferenceUtil;

import java.util.List;

/**
 * 全部图片：图集的所有图片，点击返回所选图片的位置
 */
public class PicturesAllDetailFragmentActivity extends Activity implements View.OnClickListener, OnItemClickListener {
	private Button back_Button;
	private GridView gridView;
	private LayoutInflater mInflater;
	/**
	 * Holds the same list object as the pictures screen, so both screens see any change to it.
	 */
	private List<Picture> pictureslist_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_detail_all_layout);
		// The list is read from the pictures screen that started this one for a result.
		pictureslist_all = PicturesDetailFragmentActivity.newInstance().pictureslist_all;
		mInflater = getLayoutInflater();

		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new MyBaseAdapter());
		gridView.setOnItemClickListener(this);
	}

	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictureslist_all.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.picture_all_item, null);
			}
			// The view id is used as it stands in the item layout.
			ImageView imageView = (ImageView) convertView.findViewById(R.id.e2_imageView_item11111);
			// Images load only while the "load_image" preference is false, as on the other screens.
			if (!PreferenceUtil.getInstance(PicturesAllDetailFragmentActivity.this).getBoolean("load_image", false)) {
				// The grid index is the list index, and the same number is returned on tap.
				ImageLoader.getInstance().displayImage(pictureslist_all.get(position).getScpic(), imageView);
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// "postition" (sic) is the key the pictures screen reads back for request code 1.
		Intent intent = new Intent();
		intent.putExtra("postition", position);
		// The intent carries only the index; the caller must still hold the same list to map it
		// back to a picture.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}
	}
}
