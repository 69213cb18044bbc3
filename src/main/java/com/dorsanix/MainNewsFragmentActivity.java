/*
 * Shows a news home screen with a row of channel tabs and a list whose first row is a focus-image
 * pager and whose other rows are news items for the selected channel. Channels, focus images and
 * news pages are each shown first from ACache when a cached copy exists, then fetched over HTTP
 * with xUtils and handed to the adapter. Loading_Radiobutton builds the tabs and then starts
 * Loading_Fouce and Loading_List. Tab clicks, pull-down refresh and load-more all reach
 * NetWork_List, which tracks paging with pager_number and pager_shown. Tapping the title bar
 * reruns the whole chain.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorsanix.dao.Channel;
import com.dorsanix.dao.ChannelData;
import com.dorsanix.dao.FocusImage;
import com.dorsanix.dao.FocusImageList;
import com.dorsanix.dao.News;
import com.dorsanix.parse.ChannelParse;
import com.dorsanix.parse.FocusImageParse;
import com.dorsanix.parse.NewsParse;
import com.dorsanix.ui.CustomListView;
import com.dorsanix.ui.MyHeadViewPager;
import com.dorsanix.util.ACache;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.MyConstant;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ScreenBrightnessUtil;
import com.dorsanix.util.ToastUtil;
import com.dorsanix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainNewsFragmentActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CustomListView.OnLoadListener, CustomListView.OnRefreshListener, MyHeadViewPager.OnSingleTouchListener{
	
	private String Tag = "MainNewsFragmentActivity";
	private ProgressBar title_ProgressBar;
	private LinearLayout tab_layout,content_Layout;
	/**
	 * Index into channelData.getData() of the selected tab; it equals the tab button's id minus
	 * 100.
	 */
	private int select_radiobutton;
	private FocusImageList focusImageList = new FocusImageList();
	/**
	 * Holds only the page parsed from the latest list reply; newslist_all is what the adapter
	 * shows from row 1 on.
	 */
	private List<News> newslist_more = new ArrayList<News>();
	private List<News> newslist_all = new ArrayList<News>();
	private ChannelData channelData = new ChannelData();
	private MyBaseAdapter adapter;
	/**
	 * Cid of the selected channel, used both in the list request and in the cache key
	 * "news"+type+"_focus.json".
	 */
	private String type;
	public CustomListView listView;
	/**
	 * pager_number is the page being requested, pager_shown the last page whose data is on screen;
	 * failures copy pager_shown back into pager_number.
	 */
	private int pager_number = 1;//列表页码
	private int pager_shown = 0;// 列表已显示的页数
	private RelativeLayout top_Layout;
	private HomeHeadViewPager head_view;
	private LayoutInflater mInflater;
	/**
	 * Handle of the latest list request only; tab clicks call stop on it before loading another
	 * channel.
	 */
	private HttpHandler httpHandler; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_fragment_layout);
		// Records the system brightness and its mode in shared static fields before any view work.
		MyConstant.CUR_BRIGHT = ScreenBrightnessUtil.getScreenBrightness(this);//获取系统当前亮度
		MyConstant.CUR_BRIGHT_MODE = ScreenBrightnessUtil.getScreenMode(this);//获取系统当前亮度模式
		mInflater = this.getLayoutInflater();
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		content_Layout = (LinearLayout) findViewById(R.id.content_layout);
		tab_layout = (LinearLayout) findViewById(R.id.main_tab_group);
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);
		// One pager instance is created here and returned as row 0 every time the adapter builds
		// that row.
		head_view = new HomeHeadViewPager(this,null);
		// The adapter is attached before Loading_Radiobutton because its cached paths call
		// notifyDataSetChanged right away.
		adapter = new MyBaseAdapter();
		listView.setAdapter(adapter);
		Loading_Radiobutton();
	}

	/**
	 * Builds tabs from the cached channel JSON if there is one and loads that channel's focus
	 * images and list, then refreshes channels from the network in every case.
	 */
	public void Loading_Radiobutton(){
		String Cache = ACache.get(this).getAsString("news_radiobutton.json");
		if(Cache != null){
			LogUtil.d(Tag, "有缓存文件");
			channelData = ChannelParse.parse(Cache);
			tab_layout.removeAllViews();
			tab_layout.setPadding(0, 0, 0, 0);
			// One tab per channel: a LinearLayout a fifth of the screen wide wrapping a Button
			// with id i+100, so the third channel (index 2) gets id 102 and its click handler
			// recovers 2 by subtracting 100.
			for (int i = 0; i < channelData.getData().size(); i++) {
				LinearLayout layout = new LinearLayout(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.getDisplayScreenResolution()[0]/5, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layout.setPadding(10, 0, 10, 0);
				layout.setLayoutParams(layoutParams);
				Button radioButton = new Button(this);
				FrameLayout.LayoutParams layoutParams_r = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams_r.gravity = Gravity.CENTER;
				radioButton.setLayoutParams(layoutParams_r);
				radioButton.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
				radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
				radioButton.setText(channelData.getData().get(i).getCname());
				radioButton.setId(i+100);
				radioButton.setTextSize(13);
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						// Marks only the clicked button selected, comparing the id of each
						// wrapper's first child with the clicked id.
						for (int i = 0; i < tab_layout.getChildCount(); i++) {
							if (((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).getId() != id) {
								((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(false);
							} else {
								((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(true);
							}
						}
						select_radiobutton = id - 100;
						type = channelData.getData().get(select_radiobutton).getCid();
						httpHandler.stop();
						Loading_List("news" + type + "_focus.json");
					}
				});
				layout.addView(radioButton);
				tab_layout.addView(layout);
			}
			if (tab_layout.getChildCount() > 0) {
				((ViewGroup) tab_layout.getChildAt(0)).getChildAt(0).setSelected(true);
			}
			content_Layout.setVisibility(View.VISIBLE);
			// The rebuilt tabs start at the first channel, the one marked selected.
			select_radiobutton = 0;
			type = channelData.getData().get(select_radiobutton).getCid();
			Loading_Fouce();
			Loading_List("news"+type+"_focus.json");
		}
		// Runs even when the cache was used, so cached tabs are replaced by fresh ones once the
		// reply parses.
		NetWork_Radiobutton();
	}

	/**
	 * Fetches the channel list; on a usable reply it rebuilds the tabs, selects the first channel,
	 * caches the raw JSON and reloads focus images and list. A failed request or any exception
	 * only hides the progress bar and shows a toast asking for a title-bar tap.
	 */
	private void NetWork_Radiobutton(){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.newsportal.example/index.php?app=api&mod=zsts&act=getchannel&type=2", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}
			@Override
			public void onSuccess(String json) {
				try {
					title_ProgressBar.setVisibility(View.GONE);
					ChannelData data = ChannelParse.parse(json);
					// A reply without channels keeps the tabs, channels and list shown before it.
					if (data.getData().isEmpty()) {
						// Thrown so the catch below hides the progress bar and shows the same
						// toast as a parse error.
						throw new JSONException("no channels");
					}
					content_Layout.setVisibility(View.VISIBLE);
					channelData = data;
					tab_layout.removeAllViews();
					for (int i = 0; i < channelData.getData().size(); i++) {
						LinearLayout layout = new LinearLayout(MainNewsFragmentActivity.this);
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.getDisplayScreenResolution()[0]/5, FrameLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.gravity = Gravity.CENTER;
						layout.setPadding(10, 0, 10, 0);
						layout.setLayoutParams(layoutParams);
						Button radioButton = new Button(MainNewsFragmentActivity.this);
						FrameLayout.LayoutParams layoutParams_r = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						layoutParams_r.gravity = Gravity.CENTER;
						radioButton.setLayoutParams(layoutParams_r);
						radioButton.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
						radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
						radioButton.setText(channelData.getData().get(i).getCname());
						// Same id scheme as the cached path: the id minus 100 is the channel
						// index.
						radioButton.setId(i+100);
						radioButton.setTextSize(13);
						radioButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int id = v.getId();
								for (int i = 0; i < tab_layout.getChildCount(); i++) {
									if (((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).getId() != id) {
										((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(false);
									} else {
										((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(true);
									}
								}
								select_radiobutton = id - 100;
								type = channelData.getData().get(select_radiobutton).getCid();
								httpHandler.stop();
								Loading_List("news"+type+"_focus.json");
							}
						});
						layout.addView(radioButton);
						tab_layout.addView(layout);
					}
					if(tab_layout.getChildCount()>0){
						((ViewGroup)tab_layout.getChildAt(0)).getChildAt(0).setSelected(true);
					}
					select_radiobutton = 0;
					type = channelData.getData().get(select_radiobutton).getCid();
					// The raw response is cached only once it has given tabs and a channel, so a
					// later Loading_Radiobutton reads this exact text.
					ACache.get(MainNewsFragmentActivity.this).put("news_radiobutton.json", json);
					// Loading_List reads the cache first, so a channel with a cached page shows it
					// before its network refresh.
					Loading_Fouce();
					Loading_List("news"+type+"_focus.json");
				} catch (Exception e) {
					title_ProgressBar.setVisibility(View.GONE);
					ToastUtil.showShortToast(MainNewsFragmentActivity.this, "服务器获取数据失败，点击标题栏刷新");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(MainNewsFragmentActivity.this, "获取数据失败，点击标题栏刷新");
				super.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * Shows cached focus images, if any, then always fetches fresh ones; notifyDataSetChanged
	 * makes row 0 call head_view.Loading with the new list.
	 */
	public void Loading_Fouce(){
		String Cache = ACache.get(this).getAsString("news_head_focus.json");
		if(Cache!=null){
			LogUtil.d(Tag, "有缓存文件");
			focusImageList = FocusImageParse.parse(Cache);
			adapter.notifyDataSetChanged();
		}
		NetWork_Fouce();
	}

	/**
	 * Replaces focusImageList and caches the raw reply; any failure only hides the progress bar,
	 * so the images already shown stay.
	 */
	private void NetWork_Fouce(){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.newsportal.example/index.php?app=api&mod=zsts&act=getfocus&type=2", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}
			@Override
			public void onSuccess(String json) {
				try {
					title_ProgressBar.setVisibility(View.GONE);
					// Parsing comes before the cache write, so a reply that fails to parse is
					// never cached.
					focusImageList = FocusImageParse.parse(json);
					ACache.get(MainNewsFragmentActivity.this).put("news_head_focus.json", json);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					title_ProgressBar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				super.onFailure(error, msg);
			}
		});
	}

	public void Loading_List(String path){
		// Resets paging for a new channel; after a failed first load pager_shown stays 0, so
		// pager_number rolls back to 0 and the next onLoad asks for page 1.
		pager_number = 1;
		pager_shown = 0;
		String Cache = ACache.get(this).getAsString(path);
		if(Cache == null){
			// No cache, an empty cached list or an unparseable one all lead to a first load with
			// state 0.
			NetWork_List(0);
		}else{
			LogUtil.d(Tag, "有缓存文件="+Cache);
			try {
				newslist_all = NewsParse.parse(Cache);
				if(newslist_all.size() == 0){
					NetWork_List(0);
				}else{
					adapter.notifyDataSetChanged();
					// Counts the cached page as shown, so a failed refresh rolls pager_number back
					// to 1 rather than 0.
					pager_shown = 1;
					NetWork_List(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				NetWork_List(0);
			}
		}
	}

	// state: 0 = first load, 2 = pull-down refresh, 5 = load more
	private void NetWork_List(final int state){
		// Requests page pager_number of the selected channel, 20 items per page.
		HttpUtils http = new HttpUtils();
		// Reread from select_radiobutton so the request always uses the current tab.
		type = channelData.getData().get(select_radiobutton).getCid();
		final String list_type = type;
		httpHandler = http.send(HttpRequest.HttpMethod.GET, "http://www.newsportal.example/index.php?app=api&mod=zsts&act=getnewslist&type="+type+"&page="+pager_number+"&pagesize=20", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				// Only a pull-down refresh puts the list header into its refreshing state; other
				// states rely on the title progress bar.
				if(state == 2){
					listView.setState(CustomListView.REFRESHING);
					listView.changeHeaderViewByState();
				}
				super.onStart();
			}
			@Override
			public void onSuccess(String json) {
				title_ProgressBar.setVisibility(View.GONE);
				try {
					// A first load and pull-down refresh that parse cache this response under the
					// key Loading_List reads for the channel it was sent for, and replace the
					// list. Load-more (state 5) appends instead.
					newslist_more = NewsParse.parse(json);
					if(state == 0 || state == 2){
						ACache.get(MainNewsFragmentActivity.this).put("news"+list_type+"_focus.json", json);
						newslist_all.clear();
					}
					newslist_all.addAll(newslist_more);
					// Example: with pager_shown 2, onLoad sets pager_number to 3, and a good reply
					// sets pager_shown to 3.
					pager_shown = pager_number;
					adapter.notifyDataSetChanged();
					// Both completion calls run whatever the state, so whichever indicator is
					// active is cleared.
					listView.onRefreshComplete();
					listView.onLoadComplete();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failed request leaves the page counter at the last page shown, so the
					// next load-more asks for the page after it.
					pager_number = pager_shown;
					title_ProgressBar.setVisibility(View.GONE);
					// The toast wording depends on the state; a load-more reply that fails to
					// parse is reported as having no more items.
					if(state == 0){
						ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
					}else if(state == 5){
						listView.onLoadComplete();
						ToastUtil.showShortToast(MainActivity.newInstance(), "没有更多了");
					}else if(state == 2){
						listView.onRefreshComplete();
						ToastUtil.showShortToast(MainActivity.newInstance(), "刷新失败");
					}else{
						ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Same rollback as a parse failure, so a retried load-more asks for the same page
				// again.
				pager_number = pager_shown;
				title_ProgressBar.setVisibility(View.GONE);
				if(state == 0){
					ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
				}else if(state == 5){
					listView.onLoadComplete();
					ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败");
				}else if(state == 2){
					listView.onRefreshComplete();
					ToastUtil.showShortToast(MainActivity.newInstance(), "刷新失败");
				}else{
					ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
					super.onFailure(error, msg);
				}
			}
		});
	}

	/**
	 * Row 0 is the focus pager and row n is newslist_all item n-1, so the count is one more than
	 * the list size and the pager shows even with no news.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newslist_all.size() + 1;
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
		public int getItemViewType(int position) {
			// Gives the pager its own view type so a recycled news row is never passed in for row
			// 0 and the pager is never handed to a news row.
			return position > 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				if (position == 0) {
					head_view.setListener(MainNewsFragmentActivity.this);
					head_view.setTag(holder);
					// The pager takes two fifths of the list's measured height; a list 1000 px
					// tall gives a 400 px pager.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listView.getMeasuredHeight()*2/5);
					head_view.setLayoutParams(params);
					head_view.Loading(focusImageList);
					return head_view;
				}
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_list_item, null);
				holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.preview_imageview);
				holder.title_TextView = (TextView) convertView.findViewById(R.id.title_textview);
				holder.intro_TextView = (TextView) convertView.findViewById(R.id.desc_textview);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view = convertView;
				view.setTag(holder);
			}else{
				if (position > 0) {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}else{
					// The recycled view for row 0 is head_view itself, so it only needs the
					// current focus images.
					head_view.Loading(focusImageList);
					view = head_view;
				}
			}
			if(position>0){
				holder.title_TextView.setText(newslist_all.get(position - 1).getCtitle());
				holder.intro_TextView.setText(newslist_all.get(position - 1).getCbrief());
				// Pictures load only while the load_image preference is false, which is also its
				// default here.
				if (!PreferenceUtil.getInstance(MainNewsFragmentActivity.this).getBoolean("load_image", false)) {
					ImageLoader.getInstance().displayImage(newslist_all.get(position - 1).getCpic(), holder.imageView);
				}
			}
			return view;
		}

		public class ViewHolder {
			public RelativeLayout relativeLayout;
			public ImageView imageView;
			public TextView title_TextView, intro_TextView;
		}
	}
	
	@Override
	public void onSingleTouch(int currentItem) {
		// Builds a News from the tapped focus image's title, picture and url so the detail screen
		// gets the same extra as a list tap; currentItem indexes focusImageList.getData().
		Intent intent = new Intent(this, NewsDetailFragmentActivity.class);
		FocusImage focusImage = focusImageList.getData().get(currentItem);
		News news = new News();
		news.setCtitle(focusImage.getCtitle());
		news.setCpic(focusImage.getCpic());
		news.setCurl(focusImage.getCurl());
		intent.putExtra("news", news);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Refresh starts from page 1 and reloads focus images and the list side by side; state 2
		// makes a good reply replace the list.
		pager_number = 1;
		NetWork_Fouce();
		NetWork_List(2);
	}

	@Override
	public void onLoad() {
		// Incremented before the request; a failure puts it back to pager_shown.
		pager_number++;
		NetWork_List(5);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NewsDetailFragmentActivity.class);
		News news = newslist_all.get(position - 2);
		// Sent under the extra key "news", the same key onSingleTouch uses.
		intent.putExtra("news", news);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// A title-bar tap reruns the full chain of channels, focus images and list, from cache
			// then network, which the failure toasts ask the user to do.
			Loading_Radiobutton();
			break;
		default:
			break;
		}
	}

}
