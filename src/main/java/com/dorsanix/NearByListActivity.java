/*
 * Lets the user pick one of a fixed set of category words from a grid, searches life entries by
 * that word and lists the results; tapping a result opens LifeDetailActivity with the entry's cid.
 * KeywordAdapter reads keywords and backgrounds by the same index. The search callback refills the
 * shared newslist_all and notifies MyBaseAdapter, and the result click reads that same list by
 * position. The title progress bar shows from a request's start until its success or failure.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.News;
import com.dorsanix.parse.NewsParse;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/**
 * 搜周边：点击分类，按分类名搜索生活信息，点击条目进入生活详情
 */
public class NearByListActivity extends FragmentActivity implements View.OnClickListener {
	/** 分类名，即搜索关键字 */
	private String[] keywords = { "小吃", "火锅", "烧烤", "大馆子", "酒店", "娱乐", "健身" };
	/** 分类背景 */
	private int[] backgrounds = { R.color.xiaochi, R.color.huoguo, R.color.shaokao, R.color.daguanzi,
			R.drawable.life_hotel, R.drawable.life_amusement, R.drawable.life_jianshen };

	private ProgressBar title_ProgressBar;
	private Button back_Button;
	private GridView gridView;// 分类
	private ListView listView;// 搜索结果
	private LayoutInflater mInflater;
	private MyBaseAdapter adapter;

	/**
	 * Shared by the search callback, which replaces its contents, by the result adapter and by the
	 * result click listener; it starts empty, so no results show until the first search.
	 */
	private List<News> newslist_all = new ArrayList<News>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);
		mInflater = getLayoutInflater();

		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new KeywordAdapter());
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes keywords directly, because KeywordAdapter lists the keywords in
				// array order.
				NetWork_List(keywords[position]);
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		adapter = new MyBaseAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NearByListActivity.this, LifeDetailActivity.class);
				// position indexes newslist_all directly, which holds only while the list has no
				// header rows.
				intent.putExtra("cid", newslist_all.get(position).getCid());
				startActivity(intent);
			}
		});
	}

	/**
	 * Searches the life entries for the category word, first page of 20, and replaces the list.
	 */
	private void NetWork_List(final String key) {// 按分类名搜索生活信息列表
		HttpUtils http = new HttpUtils();
		String keyword;
		try {
			// Encodes as UTF-8 form data, so "火锅" is sent as "%E7%81%AB%E9%94%85"; the fallback
			// below sends the word unencoded.
			keyword = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			keyword = key;
		}
		http.send(HttpRequest.HttpMethod.GET,
			"http://www.portal.example/index.php?app=api&mod=zsts&act=searchlifelist&key=" + keyword + "&page=1&pagesize=20",
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					title_ProgressBar.setVisibility(View.VISIBLE);
					super.onStart();
				}

				@Override
				public void onSuccess(String json) {
					title_ProgressBar.setVisibility(View.GONE);
					// Cleared before parsing, so a reply that cannot be parsed leaves an empty
					// list with the "no data" toast instead of the previous category's results.
					newslist_all.clear();
					try {
						newslist_all.addAll(NewsParse.parse(json));
					} catch (Exception e) {
						ToastUtil.showShortToast(MainActivity.newInstance(), "没有搜索到与" + key + "有关的数据");
					}
					// Runs on both paths, so the list always redraws with whatever newslist_all
					// now holds.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The list is not cleared here, so after a failed request the previous results
					// stay on screen.
					title_ProgressBar.setVisibility(View.GONE);
					ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败");
					super.onFailure(error, msg);
				}
			});
	}

	// 分类适配器
	class KeywordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keywords.length;
		}

		@Override
		public Object getItem(int position) {
			return keywords[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so the text and the background are set again on every call and
				// a recycled row never keeps another category.
				convertView = mInflater.inflate(R.layout.nearby_list, null);
			}
			TextView name_TextView = (TextView) convertView.findViewById(R.id.name);
			name_TextView.setText(keywords[position]);
			// backgrounds is indexed by keyword position, so it must hold at least as many entries
			// as keywords; a shorter array throws here.
			name_TextView.setBackgroundResource(backgrounds[position]);
			return convertView;
		}
	}

	// 搜索结果适配器
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newslist_all.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the News; this file reads entries from newslist_all
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The scale type is set only when a row is first inflated, and recycled rows keep
				// it.
				convertView = mInflater.inflate(R.layout.news_list_item, null);
				((ImageView) convertView.findViewById(R.id.preview_imageview)).setScaleType(ScaleType.CENTER_CROP);
			}
			((TextView) convertView.findViewById(R.id.title_textview)).setText(newslist_all.get(position).getCname());
			((TextView) convertView.findViewById(R.id.desc_textview)).setText(newslist_all.get(position).getCdesc());
			// Images are fetched only while the "load_image" preference is false.
			if (!PreferenceUtil.getInstance(NearByListActivity.this).getBoolean("load_image", false)) {
				// The URL comes from the entry's cpic, and the image view belongs to the possibly
				// recycled row.
				ImageLoader.getInstance().displayImage(newslist_all.get(position).getCpic(),
						(ImageView) convertView.findViewById(R.id.preview_imageview));
			}
			return convertView;
		}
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
