/*
 * Shows a paged list of life entries for one category, identified by the cid in the fragment
 * arguments, fetched over HTTP and parsed into News items. NetWork_List is the single fetch path
 * and takes a state code: 0 for the first load or a title tap, 2 for pull-to-refresh and 5 for
 * load-more. Successes under 0 and 2 replace the list, and successes under 5 append. pager_number
 * names the page to request and pager_shown the last page that parsed, and any failure copies
 * pager_shown back into pager_number. Row taps open LifeDetailActivity with the entry's own cid,
 * and back is routed by tab_select.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.News;
import com.dorsanix.parse.NewsParse;
import com.dorsanix.ui.CustomListView;
import com.dorsanix.ui.CustomListView.OnLoadListener;
import com.dorsanix.ui.CustomListView.OnRefreshListener;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for button clicks, row taps, load-more and refresh, so each list event is
 * handled by the methods below.
 */
public class MainLifeSecondFragmentActivity extends Fragment implements
		OnClickListener, OnItemClickListener, OnLoadListener, OnRefreshListener {

	private String Tag = "MainLifeSecondFragmentActivity";

	/**
	 * Category id sent as the type parameter; a null value becomes the text "null" through string
	 * concatenation.
	 */
	private String cid;

	private int tab_select;

	private RelativeLayout top_Layout;
	private Button back_Button;
	private ProgressBar title_ProgressBar;

	private LayoutInflater mInflater;
	public CustomListView listView;
	private MyBaseAdapter adapter;

	/**
	 * Replaced on each successful parse; only its contents are copied into newslist_all.
	 */
	private List<News> newslist_more = new ArrayList<News>();
	/**
	 * Single source of rows for the adapter and of the entries opened by row taps.
	 */
	private List<News> newslist_all = new ArrayList<News>();
	private int pager_number = 1;// 加载更多，设置获取的数据页数
	private int pager_shown = 0;// 已显示的页数
	private HttpHandler httpHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cid = getArguments().getString("cid");
		// Defaults to 0 when the arguments lack "tab_select", which sends back to
		// MainHomeFragmentActivity.
		tab_select = getArguments().getInt("tab_select");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.main_weikan_second_fragment_layout, null);

		mInflater = LayoutInflater.from(getActivity());

		top_Layout = (RelativeLayout) view.findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		back_Button = (Button) view.findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);

		listView = (CustomListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		title_ProgressBar = (ProgressBar) view
				.findViewById(R.id.title_progress);
		adapter = new MyBaseAdapter();
		listView.setAdapter(adapter);

		// The first fetch uses state 0, so a success clears any rows held before.
		NetWork_List(0);

		return view;
	}

	private void NetWork_List(final int state) {// 按分类获取生活信息列表
		HttpUtils http = new HttpUtils();
		// The cid is inserted as is; with cid 7 and pager_number 2 the query ends in
		// type=7&page=2&pagesize=20.
		httpHandler = http
				.send(HttpRequest.HttpMethod.GET,
						"http://www.newsportal.example/index.php?app=api&mod=zsts&act=getlifelist&type="
								+ cid + "&page="
								+ pager_number + "&pagesize=20",
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								title_ProgressBar.setVisibility(View.VISIBLE);
								if (state == 2) {
									// 2：列表头显示为正在刷新
									listView.setState(CustomListView.REFRESHING);
									listView.changeHeaderViewByState();
								}
								super.onStart();
							}

							@Override
							public void onSuccess(String json) {
								System.out.println(json);
								title_ProgressBar.setVisibility(View.GONE);
								try {
									// Exceptions thrown while parsing skip the list update and
									// reach the catch, which handles them per state.
									newslist_more = NewsParse.parse(json);
									if (state == 0 || state == 2) {
										newslist_all.clear();
									}
									// Appends under state 5, so three successful pages of 20 give
									// 60 rows.
									newslist_all.addAll(newslist_more);
									// Marks this page as shown, so it becomes the rollback point
									// for later failures.
									pager_shown = pager_number;
									adapter.notifyDataSetChanged();
									listView.onRefreshComplete();
									// Called after every success, so a pending load-more footer is
									// cleared even on a refresh.
									listView.onLoadComplete();

								} catch (Exception e) {
									title_ProgressBar.setVisibility(View.GONE);
									// Any failed request leaves the page counter at the last page
									// shown, so the next load-more asks for the page after it.
									pager_number = pager_shown;
									// For the first load, a parse failure shows the same retry
									// hint as a network failure.
									if (state == 0) {
										ToastUtil.showShortToast(
												MainActivity.newInstance(),
												"获取数据失败，点击标题栏刷新");
									} else if (state == 5) {
										listView.onLoadComplete();
										ToastUtil.showShortToast(
												MainActivity.newInstance(),
												"没有更多了");
									} else if (state == 2) {
										listView.onRefreshComplete();
										ToastUtil.showShortToast(
												MainActivity.newInstance(),
												"刷新失败");
									} else {
										ToastUtil
												.showShortToast(
														MainActivity
																.newInstance(),
														"服务器获取数据失败");
									}
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Example: with page 3 shown, load-more requests 4, and this
								// resets pager_number to 3 so the next load-more asks for 4 again.
								pager_number = pager_shown;
								title_ProgressBar.setVisibility(View.GONE);
								if (state == 0) {
									ToastUtil.showShortToast(
											MainActivity.newInstance(),
											"获取数据失败，点击标题栏刷新");
								} else if (state == 5) {
									listView.onLoadComplete();
									ToastUtil.showShortToast(
											MainActivity.newInstance(), "获取数据失败");
								} else if (state == 2) {
									listView.onRefreshComplete();
									ToastUtil.showShortToast(
											MainActivity.newInstance(), "刷新失败");
								} else {
									ToastUtil.showShortToast(
											MainActivity.newInstance(),
											"服务器获取数据失败");
									// Only unmatched states forward the error to the base
									// callback.
									super.onFailure(error, msg);
								}

							}

						});
	}

	@Override
	public void onRefresh() {// 刷新获取数据
		// A refresh always restarts at page 1; on failure the counter returns to the last shown
		// page.
		pager_number = 1;
		NetWork_List(2);
	}

	@Override
	public void onLoad() {// 加载更多
		// Increments before fetching; the callbacks undo the step if the page does not arrive.
		pager_number = pager_number + 1;
		NetWork_List(5);
	}

	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newslist_all.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Gives position 0 type 1 and every other row type 0, which fits the count of 2 below;
		 * getView inflates the same layout for both.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position > 0)
				return 0;
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows store their holder in the tag so later reuse skips the view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_list_item, null);
				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.preview_imageview);
				holder.title_TextView = (TextView) convertView
						.findViewById(R.id.title_textview);
				holder.intro_TextView = (TextView) convertView
						.findViewById(R.id.desc_textview);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title_TextView
					.setText(newslist_all.get(position).getCname());
			holder.intro_TextView
					.setText(newslist_all.get(position).getCdesc());
           // Images load only while the "load_image" preference is false or missing.
           if(!PreferenceUtil.getInstance(getActivity()).getBoolean("load_image", false)){
			ImageLoader.getInstance().displayImage(
					newslist_all.get(position).getCpic(), holder.imageView);
           }
			return convertView;
		}

		public class ViewHolder {
			public RelativeLayout relativeLayout;
			public ImageView imageView;
			public TextView title_TextView;
			public TextView intro_TextView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), LifeDetailActivity.class);
		// Subtracts one from the tapped position, so position 1 maps to the first entry in
		// newslist_all.
		intent.putExtra("cid", newslist_all.get(position - 1).getCid());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Title tap refetches from page 1 as an initial load.
			pager_number = 1;
			NetWork_List(0);
			break;
		case R.id.back_button:
			// The three checks are independent; a tab_select value other than 0, 3 or 4 makes back
			// do nothing.
			if (tab_select == 0) {
				MainHomeFragmentActivity.backFragment();
			}
			if (tab_select == 3) {
				MainWeiKanFragmentActivity.backFragment();
			}
			if (tab_select == 4) {
				MainLifeFragmentActivity.backFragment();
			}
			break;

		default:
			break;
		}

	}

}
