/*
 * Shows a magazine screen: a row of channel tabs, a focus-image pager at the top of a list, and a
 * paged article list, each filled first from ACache and then from the server. Loading_Radiobutton
 * builds the tabs and picks the first channel into type; Loading_Fouce fills focusImageList, and
 * Loading_List with NetWork_List fills newslist_all for the current type. All three write the same
 * fields the adapter reads, and call notifyDataSetChanged so the list redraws. Taps on a list row
 * or focus image open a MainWeikanSecondFragmentActivity through the static changeFragment, which
 * depends on fm being set in onCreate.
 */
package com.dorsanix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.dorsanix.dao.ChannelData;
import com.dorsanix.dao.FocusImageList;
import com.dorsanix.dao.News;
import com.dorsanix.parse.ChannelParse;
import com.dorsanix.parse.FocusImageParse;
import com.dorsanix.parse.NewsParse;
import com.dorsanix.ui.CustomListView;
import com.dorsanix.ui.CustomListView.OnLoadListener;
import com.dorsanix.ui.CustomListView.OnRefreshListener;
import com.dorsanix.ui.MyHeadViewPager.OnSingleTouchListener;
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

public class MainWeiKanFragmentActivity extends FragmentActivity implements OnClickListener, OnItemClickListener, OnLoadListener, OnRefreshListener, OnSingleTouchListener {
	private String Tag = "MainNewsFragmentActivity";
	private LayoutInflater mInflater;

	private RelativeLayout top_Layout;
	private LinearLayout content_Layout;
	private LinearLayout tab_layout;
	/**
	 * Row 0 of this list is the shared head_view pager; row k (k ≥ 1) shows newslist_all entry
	 * k-1.
	 */
	public CustomListView listView;
	private HomeHeadViewPager head_view;
	private ProgressBar title_ProgressBar;

	/**
	 * focusImageList feeds the head pager, newslist_all backs the list rows, and newslist_more
	 * holds only the most recent page parsed before it is merged in.
	 */
	private FocusImageList focusImageList = new FocusImageList();
	private List<News> newslist_more = new ArrayList<News>();
	private List<News> newslist_all = new ArrayList<News>();
	private ChannelData channelData = new ChannelData();

	/**
	 * Holds the last activity that ran onCreate; newInstance returns null before that.
	 */
	private static MainWeiKanFragmentActivity instance = null;
	static MainWeiKanFragmentActivity newInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_fragment_layout);
		instance = this;

		// Records the screen brightness and brightness mode into shared constants when the screen
		// is created.
		MyConstant.CUR_BRIGHT = ScreenBrightnessUtil.getScreenBrightness(this);
		MyConstant.CUR_BRIGHT_MODE = ScreenBrightnessUtil.getScreenMode(this);

		fm = this.getSupportFragmentManager();
		// Keeps current_number equal to the back stack entry count after every push or pop.
		fm.addOnBackStackChangedListener(new OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (current_number > fm.getBackStackEntryCount()) {
					current_number = fm.getBackStackEntryCount();
				}
				if (current_number < fm.getBackStackEntryCount()) {
					current_number = fm.getBackStackEntryCount();
				}
			}
		});

		mInflater = getLayoutInflater();
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		content_Layout = (LinearLayout) findViewById(R.id.content_layout);
		tab_layout = (LinearLayout) findViewById(R.id.main_tab_group);
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);
		// One pager instance serves as the list's row 0 for the life of the activity.
		head_view = new HomeHeadViewPager(this, null);
		adapter = new MyBaseAdapter();
		listView.setAdapter(adapter);
		// Must run after the adapter is set, because it may call notifyDataSetChanged on it.
		Loading_Radiobutton();
	}

	public void Loading_Radiobutton() {
		// Cached tabs are drawn at once; the network call at the end then rebuilds them from the
		// server.
		String Cache = ACache.get(this).getAsString("weikan_radiobutton.json");
		if (Cache != null) {
			LogUtil.d(Tag, "有缓存文件");
			channelData = ChannelParse.parse(Cache);
			tab_layout.removeAllViews();
			for (int i = 0; i < channelData.getData().size(); i++) {
				LinearLayout layout = new LinearLayout(this);
				// Each tab is a fifth of the screen width, so five fit across; on a
				// 1080-pixel-wide screen each is 216 pixels.
				LayoutParams layoutParams = new LayoutParams(Utils.getDisplayScreenResolution()[0] / 5, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layout.setPadding(10, 0, 10, 0);
				layout.setLayoutParams(layoutParams);
				Button radioButton = new Button(this);
				LayoutParams layoutParams_r = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams_r.gravity = Gravity.CENTER;
				radioButton.setLayoutParams(layoutParams_r);
				radioButton.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
				radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
				radioButton.setText(channelData.getData().get(i).getCname());
				// Button ids are the channel index plus 100, so the click handler recovers the
				// index by subtracting 100: the third tab has id 102 and maps to channel 2.
				radioButton.setId(i + 100);
				radioButton.setTextSize(13);
				radioButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = v.getId();
						for (int i = 0; i < tab_layout.getChildCount(); i++) {
							if (((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).getId() != id) {
								((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(false);
							}
							else {
								((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(true);
							}
							select_radiobutton = id - 100;
							type = channelData.getData().get(select_radiobutton).getCid();
							// Stops the list request still running for the previous channel before
							// loading the new one.
							httpHandler.stop();
							Loading_List("weikan_" + type + "_focus.json");
						}
					}
				});
				layout.addView(radioButton);
				tab_layout.addView(layout);
			}
			if (tab_layout.getChildCount() > 0) {
				((ViewGroup) tab_layout.getChildAt(0)).getChildAt(0).setSelected(true);
			}
			content_Layout.setVisibility(View.VISIBLE);
			// From cache the first channel is always the one loaded, matching the tab selected
			// just above.
			type = channelData.getData().get(0).getCid();
			Loading_Fouce();
			Loading_List("weikan_" + type + "_focus.json");
		}
		// Runs whether or not a cache was found, so a cached layout is refreshed by the reply.
		NetWork_Radiobutton();
	}

	private void NetWork_Radiobutton() {
		HttpUtils http = new HttpUtils();
		// Requests the channel list; onStart shows the title progress bar and both outcomes hide
		// it.
		http.send(HttpRequest.HttpMethod.GET, "http://www.news-portal.example/index.php?app=api&mod=zsts&act=getchannel&type=4", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				// Any exception while parsing or building tabs, including an empty channel list,
				// ends here before the reply is cached; the message tells the user to tap the
				// title bar, which calls Loading_Radiobutton again.
				try {
					title_ProgressBar.setVisibility(View.GONE);
					ChannelData data = ChannelParse.parse(json);
					// A reply without channels keeps the tabs, channels and list shown before it.
					if (data.getData().isEmpty()) {
						throw new JSONException("no channels");
					}
					content_Layout.setVisibility(View.VISIBLE);
					channelData = data;
					tab_layout.removeAllViews();
					for (int i = 0; i < channelData.getData().size(); i++) {
						LinearLayout layout = new LinearLayout(MainWeiKanFragmentActivity.this);
						LayoutParams layoutParams = new LayoutParams(Utils.getDisplayScreenResolution()[0] / 5, LayoutParams.WRAP_CONTENT);
						layoutParams.gravity = Gravity.CENTER;
						layout.setPadding(10, 0, 10, 0);
						layout.setLayoutParams(layoutParams);
						Button radioButton = new Button(MainWeiKanFragmentActivity.this);
						LayoutParams layoutParams_r = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layoutParams_r.gravity = Gravity.CENTER;
						radioButton.setLayoutParams(layoutParams_r);
						radioButton.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
						radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
						radioButton.setText(channelData.getData().get(i).getCname());
						radioButton.setId(i + 100);
						radioButton.setTextSize(13);
						radioButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int id = v.getId();
								for (int i = 0; i < tab_layout.getChildCount(); i++) {
									if (((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).getId() != id) {
										((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(false);
									}
									else {
										((ViewGroup) tab_layout.getChildAt(i)).getChildAt(0).setSelected(true);
									}
									select_radiobutton = id - 100;
									type = channelData.getData().get(select_radiobutton).getCid();
									httpHandler.stop();
									Loading_List("weikan_" + type + "_focus.json");
								}
							}
						});
						layout.addView(radioButton);
						tab_layout.addView(layout);
					}
					if (tab_layout.getChildCount() > 0) {
						((ViewGroup) tab_layout.getChildAt(0)).getChildAt(0).setSelected(true);
					}
					// Reloads the first channel, the tab marked selected.
					select_radiobutton = 0;
					type = channelData.getData().get(select_radiobutton).getCid();
					// The reply is cached only after the tabs are built, so a reply that fails
					// above never replaces a good cache.
					ACache.get(MainWeiKanFragmentActivity.this).put("weikan_radiobutton.json", json);
					Loading_Fouce();
					Loading_List("weikan_" + type + "_focus.json");
				} catch (Exception e) {
					title_ProgressBar.setVisibility(View.GONE);
					ToastUtil.showShortToast(MainWeiKanFragmentActivity.this, "服务器获取数据失败，点击标题栏刷新");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(MainWeiKanFragmentActivity.this, "获取数据失败，点击标题栏刷新");
				super.onFailure(error, msg);
			}
		});
	}

	/**
	 * Shows cached focus images first, then asks the server; both paths notify the adapter so row
	 * 0 rebinds.
	 */
	public void Loading_Fouce() {
		String Cache = ACache.get(this).getAsString("weikan_head_focus.json");
		if (Cache != null) {
			LogUtil.d(Tag, "有缓存文件");
			focusImageList = FocusImageParse.parse(Cache);
			adapter.notifyDataSetChanged();
		}
		NetWork_Fouce();
	}

	private void NetWork_Fouce() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.news-portal.example/index.php?app=api&mod=zsts&act=getfocus&type=19", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				try {
					title_ProgressBar.setVisibility(View.GONE);
					// Parsing comes before the cache write, so a reply that fails to parse leaves
					// both the previous images and the cache as they were.
					focusImageList = FocusImageParse.parse(json);
					ACache.get(MainWeiKanFragmentActivity.this).put("weikan_head_focus.json", json);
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

	/**
	 * Resets paging to page 1 with nothing shown. A missing, empty or unparseable cache falls back
	 * to a plain load (state 0). Otherwise the cached list is shown, marked as page 1, and a
	 * refresh (state 2) is started to replace it.
	 */
	public void Loading_List(String path) {
		pager_number = 1;
		pager_shown = 0;
		String Cache = ACache.get(this).getAsString(path);
		if (Cache == null) {
			NetWork_List(0);
		}
		else {
			LogUtil.d(Tag, "有缓存文件");
			try {
				newslist_all = NewsParse.parse(Cache);
				if (newslist_all.size() == 0) {
					NetWork_List(0);
				}
				else {
					adapter.notifyDataSetChanged();
					pager_shown = 1;
					NetWork_List(2);
				}
			} catch (JSONException e) {
				NetWork_List(0);
			}
		}
	}

	/**
	 * pager_number is the page being requested; pager_shown is the last page whose content is in
	 * newslist_all, used to roll back after a failed request.
	 */
	private int pager_number = 1;
	private int pager_shown = 0;
	/**
	 * Handle of the latest list request, kept so a tab click can stop it.
	 */
	private HttpHandler httpHandler;

	/**
	 * state selects the request kind: 0 is a first load, 2 a pull-to-refresh and 5 a load-more.
	 * States 0 and 2 replace the list and rewrite the cache, while 5 appends to it. The outcome
	 * messages also depend on state.
	 */
	private void NetWork_List(final int state) {
		HttpUtils http = new HttpUtils();
		final String list_type = type;
		// Asks for page pager_number of the current type, 20 items per page.
		httpHandler = http.send(HttpRequest.HttpMethod.GET, "http://www.news-portal.example/index.php?app=api&mod=zsts&act=getmagazinelist&type=" + type + "&page=" + pager_number + "&pagesize=20",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						title_ProgressBar.setVisibility(View.VISIBLE);
						// A refresh started from code, not by pulling, puts the header into its
						// refreshing look itself.
						if (state == 2) {
							listView.setState(CustomListView.REFRESHING);
							listView.changeHeaderViewByState();
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						title_ProgressBar.setVisibility(View.GONE);
						try {
							newslist_more = NewsParse.parse(json);
							if (state == 0 || state == 2) {
								// The cache key is built from the type the request was sent for, in
								// the same format Loading_List reads.
								ACache.get(MainWeiKanFragmentActivity.this).put("weikan_" + list_type + "_focus.json", json);
								newslist_all.clear();
							}
							// Example: after pages 1 and 2 are shown, pager_shown is 2; a
							// successful load-more of page 3 appends its items and sets
							// pager_shown to 3.
							newslist_all.addAll(newslist_more);
							pager_shown = pager_number;
							adapter.notifyDataSetChanged();
							// Both completion calls run for every kind, ending whichever indicator
							// the list had started.
							listView.onRefreshComplete();
							listView.onLoadComplete();
						} catch (Exception e) {
							title_ProgressBar.setVisibility(View.GONE);
							// Any failed request leaves the page counter at the last page shown,
							// so the next load-more asks for the page after it.
							pager_number = pager_shown;
							if (state == 0) {
								// A reply that parses with errors is handled like a network
								// failure, with a message chosen by state.
								ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
							}
							else if (state == 5) {
								listView.onLoadComplete();
								ToastUtil.showShortToast(MainActivity.newInstance(), "没有更多了");
							}
							else if (state == 2) {
								listView.onRefreshComplete();
								ToastUtil.showShortToast(MainActivity.newInstance(), "刷新失败");
							}
							else {
								ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Example: pages 1 and 2 shown, onLoad raises pager_number to 3 and the
						// request fails; pager_number drops back to 2, so the next onLoad asks for
						// page 3 again.
						pager_number = pager_shown;
						title_ProgressBar.setVisibility(View.GONE);
						if (state == 0) {
							ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
						}
						else if (state == 5) {
							listView.onLoadComplete();
							ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败");
						}
						else if (state == 2) {
							listView.onRefreshComplete();
							ToastUtil.showShortToast(MainActivity.newInstance(), "刷新失败");
						}
						else {
							ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
							super.onFailure(error, msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar doubles as a reload button, rebuilding tabs, focus images and the list.
		case R.id.top:
			Loading_Radiobutton();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSingleTouch(int currentItem) {
		// Opens the detail screen for the focus image at the pager's current index, passing its
		// cid and tab_select 3.
		MainWeikanSecondFragmentActivity newFragment = new MainWeikanSecondFragmentActivity();
		Bundle bundle = new Bundle();
		bundle.putString("cid", focusImageList.getData().get(currentItem).getCid());
		bundle.putInt("tab_select", 3);
		newFragment.setArguments(bundle);
		changeFragment(newFragment);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always restarts from page 1.
		pager_number = 1;
		NetWork_List(2);
	}

	@Override
	public void onLoad() {
		// Load-more asks for the page after pager_number.
		pager_number++;
		NetWork_List(5);
	}

	private MyBaseAdapter adapter;

	/**
	 * Serves newslist_all behind one extra head row at position 0.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The extra slot is the focus pager, so an empty news list still shows the head row.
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
			// Giving row 0 its own view type keeps the list from passing the pager as convertView
			// to an article row, or an article row to row 0.
			return position > 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				if (position == 0) {
					head_view.setListener(MainWeiKanFragmentActivity.this);
					head_view.setTag(holder);
					// The head row is two fifths of the list's measured height; a 1000-pixel list
					// gives a 400-pixel pager.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, listView.getMeasuredHeight() * 2 / 5);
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
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				head_view.Loading(focusImageList);
				return head_view;
			}
			else if (position > 0) {
				holder.title_TextView.setText(newslist_all.get(position - 1).getCtitle());
				holder.intro_TextView.setText(newslist_all.get(position - 1).getCbrief());
				// Images load only while the load_image preference is false, which is its default.
				if (!PreferenceUtil.getInstance(MainWeiKanFragmentActivity.this).getBoolean("load_image", false)) {
					ImageLoader.getInstance().displayImage(newslist_all.get(position - 1).getCpic(), holder.imageView);
				}
			}
			return convertView;

		}

		public class ViewHolder {
			public RelativeLayout relativeLayout;
			public ImageView imageView;
			public TextView title_TextView, intro_TextView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the clicked list position to an index in newslist_all by subtracting 2 and
		// opens that article's detail screen.
		MainWeikanSecondFragmentActivity newFragment = new MainWeikanSecondFragmentActivity();
		Bundle bundle = new Bundle();
		bundle.putString("cid", newslist_all.get(position - 2).getCid());
		bundle.putInt("tab_select", 3);
		newFragment.setArguments(bundle);
		changeFragment(newFragment);
	}

	private int select_radiobutton;
	private String type;

	private void select() {
	}

	/**
	 * current_number and fm are static so changeFragment and backFragment can be called without an
	 * activity reference; fm is null until onCreate runs.
	 */
	public static int current_number;
	public static FragmentManager fm;

	/**
	 * Every public call adds the fragment to the back stack, so backFragment can pop it.
	 */
	public static void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	/**
	 * Adds f over R.id.fragment_content; with init true it is not put on the back stack.
	 * commitAllowingStateLoss lets the commit go through even after the activity state has been
	 * saved.
	 */
	private static void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_content, f);
		if (!init) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
		current_number = fm.getBackStackEntryCount();
	}

	public static void backFragment() {
		// Pops the top back stack entry, removing the fragment added last by changeFragment.
		fm.popBackStack();
	}

}
