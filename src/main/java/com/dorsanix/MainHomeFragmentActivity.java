/*
 * Builds the home screen: a scrolling banner of focus images at the top, and below it a paged grid
 * of subscribed channels with eight cells per page and a row of dot indicators. The banner is
 * filled first from the ACache copy, then refreshed from the network, and a good reply replaces
 * both the banner and the cached JSON. The channel list is kept in a DbUtils table and copied into
 * subchannels, and create_like rebuilds every page, grid adapter and dot from that list, so it has
 * to run after the list changes. Taps open NewsDetailFragmentActivity or add a fragment through
 * the static FragmentManager, which onCreate must set before the static helpers are used.
 */
package com.dorsanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.FocusImage;
import com.dorsanix.dao.FocusImageList;
import com.dorsanix.dao.News;
import com.dorsanix.dao.Subchannel;
import com.dorsanix.dao.SubchannelData;
import com.dorsanix.dao.SubchannelList;
import com.dorsanix.parse.FocusImageParse;
import com.dorsanix.parse.SubchannelParse;
import com.dorsanix.ui.MyHeadViewPager.OnSingleTouchListener;
import com.dorsanix.ui.RoundAllAngleImageView;
import com.dorsanix.util.ACache;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.MyConstant;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ScreenBrightnessUtil;
import com.dorsanix.util.ToastUtil;
import com.test.myzxing.CaptureActivityPortrait;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页页面
 *
 * 头部轮动图片
 * 订阅
 */
@SuppressLint("InflateParams")
public class MainHomeFragmentActivity extends FragmentActivity implements
		OnClickListener, OnSingleTouchListener {

	/**
	 * Log tag passed to every LogUtil.d call in this class.
	 */
	private String Tag = "MainHomeFragmentActivity";
	/**
	 * Created in Loading_Subchannel; Update_Subchannel and the network callback use it, so they
	 * depend on that call having run first.
	 */
	private DbUtils db;
	// 菜单界面
	private RelativeLayout top_Layout;// 顶部界面
	private ProgressBar title_ProgressBar;
	private TextView count_Textview;
	private Button editer_Button;// 编辑
	private Button add_Button;// 分类
	private Button sao_Button;// 扫描二维码

	// 推荐头条滚动图
	private HomeHeadViewPager headViewPager;
	/**
	 * Starts empty and is replaced by each parse; onSingleTouch indexes into its data with the
	 * banner position.
	 */
	private FocusImageList focusImageList = new FocusImageList();

	// 订阅
	private ViewPager subscription_ViewPager;
	/**
	 * Reassigned rather than edited by database reads and the network reply; create_like and both
	 * adapters read whatever list it holds at the time.
	 */
	private List<Subchannel> subchannels = new ArrayList<Subchannel>();
	/**
	 * Parallel to subchannel_GridViews: index i holds page i's root view, whose grid is at the
	 * same index there.
	 */
	private ArrayList<View> subchannel_views = new ArrayList<View>();
	private ArrayList<GridView> subchannel_GridViews = new ArrayList<GridView>();
	/**
	 * Set on each grid tap; old_select holds the tapped flat index into subchannels.
	 */
	private boolean like_select;
	/**
	 * Page currently shown in the subscription pager, needed to turn a grid position into a list
	 * index.
	 */
	private int like_page_number_select;
	private int old_select;
	private int shetuan_page_number_select;
	private LinearLayout subscription_point_Layout;

	/**
	 * Kept equal to the fragment back-stack entry count by changeFragment and the back-stack
	 * listener.
	 */
	public static int current_number;
	/**
	 * Static so the static changeFragment and backFragment can reach it; it is null until onCreate
	 * runs.
	 */
	public static FragmentManager fm;

	private static MainHomeFragmentActivity instance;

	/**
	 * Returns the instance stored by onCreate, or null if none has been created yet.
	 */
	static MainHomeFragmentActivity newInstance() {
		return instance;
	}

	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance lets newInstance() return the most recently created instance.
		instance = this;
		// Stores the screen brightness and brightness mode in MyConstant's shared fields when the
		// screen is created.
		MyConstant.CUR_BRIGHT = ScreenBrightnessUtil.getScreenBrightness(this); // 获取当前亮度
		MyConstant.CUR_BRIGHT_MODE = ScreenBrightnessUtil.getScreenMode(this);

		fm = getSupportFragmentManager();

		fm.addOnBackStackChangedListener(new OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// Together these two checks set current_number to the entry count after both pops
				// and pushes.
				if (current_number > fm.getBackStackEntryCount()) {
					current_number = fm.getBackStackEntryCount();
				}
				if (current_number < fm.getBackStackEntryCount()) {
					current_number = fm.getBackStackEntryCount();
				}
			}
		});

		mInflater = getLayoutInflater();

		// Must come before the findViewById calls below, which search this layout.
		setContentView(R.layout.main_home_fragment_layout);

		// 菜单界面
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);

		// 推荐头条滚动图
		headViewPager = (HomeHeadViewPager) findViewById(R.id.head_viewpager);
		headViewPager.setListener(this);
		
		count_Textview = (TextView) findViewById(R.id.count_textview);
		editer_Button = (Button) findViewById(R.id.edit_button);
		add_Button = (Button) findViewById(R.id.add_button);
		add_Button.setOnClickListener(this);
		editer_Button.setOnClickListener(this);
		
		sao_Button = (Button) findViewById(R.id.sao_button);
		sao_Button.setOnClickListener(this);

		subscription_ViewPager = (ViewPager) findViewById(R.id.viewpager_subscription);
		subscription_ViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				like_page_number_select = position;
				// Only the dot whose index equals the new page gets the selected drawable; every
				// other dot is reset.
				for (int i = 0; i < subscription_point_Layout.getChildCount(); i++) {
					if (position == i) {
						subscription_point_Layout.getChildAt(i)
								.setBackgroundResource(
										R.drawable.banner_point_selected);
					} else {
						subscription_point_Layout.getChildAt(i)
								.setBackgroundResource(
										R.drawable.banner_point_unselected);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Must be assigned before Loading_Subchannel, because create_like clears and refills this
		// layout; the page listener above reads it only after pages exist.
		subscription_point_Layout = (LinearLayout) findViewById(R.id.point_subscription_layout);

		Loading();

		Loading_Subchannel();//加载数据库中的订阅

	}

	/**
	 * With a cached copy the banner shows it at once and still fetches fresh data; without one it
	 * only fetches. A tap on the title bar calls this again.
	 */
	public void Loading() {
		String cacheString = ACache.get(this).getAsString(
				"home_head_focus.json");
		if (cacheString == null) {
			NetWork_Fouce();
		} else {
			LogUtil.d(Tag, "有缓存文件");
			focusImageList = FocusImageParse.parse(cacheString);
			headViewPager.Loading(focusImageList);

			NetWork_Fouce(); //即使有缓存也加载网络数据
		}

	}

	/**
	 * 从网络获取数据，并写入缓存
	 */
	private void NetWork_Fouce() {
		// A fresh HttpUtils per request; the progress bar shown in onStart is hidden again on
		// success, parse failure and network failure.
		HttpUtils http = new HttpUtils();
		String mUrl = "http://www.portal.example/index.php?app=api&mod=zsts&act=getfocus&type=1";
		http.send(HttpMethod.GET, mUrl, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String responseInfo) {
				try {
					LogUtil.d(Tag, responseInfo);
					title_ProgressBar.setVisibility(View.GONE);
					// If the reply cannot be parsed, control jumps to the catch below, so the
					// banner and cache keep their earlier contents.
					focusImageList = FocusImageParse.parse(responseInfo);
					headViewPager.Loading(focusImageList);
					// 将返回的json写入缓存: only a reply that loaded, as Loading() reads the cache
					// unguarded.
					ACache.get(MainHomeFragmentActivity.this).put(
							"home_head_focus.json", responseInfo);
				} catch (Exception e) {
					// Parse or display errors end here with the same toast as a network failure.
					title_ProgressBar.setVisibility(View.GONE);
					ToastUtil.showShortToast(MainHomeFragmentActivity.this,
							"获取数据失败，点击标题栏刷新");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(MainHomeFragmentActivity.this,
						"获取数据失败，点击标题栏刷新");
				super.onFailure(error, msg);
			}
		});
	}

	//加载订阅列表
	public void Loading_Subchannel() {

		try {
			// Opens the database named "Subchannel"; every later read and write of channels goes
			// through this handle.
			db = DbUtils.create(this, "Subchannel");
			db.configDebug(true);
			// The flag defaults to true and is written as false before seeding, so the five
			// default channels are inserted on the first run only.
			if (PreferenceUtil.getInstance(this).getBoolean("first_used", true)) { //如果是第一次使用。就执行下面这段代码
				PreferenceUtil.getInstance(this).saveBoolean("first_used", false);
				// Each default channel gets an id from 1 to 5 and an scid equal to its ssortable
				// value.
				Subchannel subchannel1 = new Subchannel();
				subchannel1.setId(1);
				subchannel1.setScicon("http://www.portal.example/data/uploads/2013/0423/21/51768b6197bbb.jpg");
				subchannel1.setScid("103");
				subchannel1.setScname("天气预报");
				subchannel1.setSsortable("103");
				subchannel1.setSurl("http://www.portal.example/info/103");
				subchannels.add(subchannel1);
				
				Subchannel subchannel2 = new Subchannel();
				subchannel2.setId(2);
				subchannel2.setScicon("http://www.portal.example/data/uploads/2013/0423/21/51768cf82cf96.jpg");
				subchannel2.setScid("21");
				subchannel2.setScname("违章查询");
				subchannel2.setSsortable("21");
				subchannel2.setSurl("http://m.hbgajg.com");
				subchannels.add(subchannel2);
				
				Subchannel subchannel3 = new Subchannel();
				subchannel3.setId(3);
				subchannel3.setScicon("http://www.portal.example/data/uploads/2012/1105/10/5097230a5c7cb.png");
				subchannel3.setScid("15");
				subchannel3.setScname("公交线路");
				subchannel3.setSsortable("15");
				subchannel3.setSurl("http://www.portal.example/info/15");
				subchannels.add(subchannel3);
				
				Subchannel subchannel4 = new Subchannel();
				subchannel4.setId(4);
				subchannel4.setScicon("http://www.portal.example/data/uploads/2012/1105/10/5097242a21303.jpg");
				subchannel4.setScid("31");
				subchannel4.setScname("本地航班");
				subchannel4.setSsortable("31");
				subchannel4.setSurl("http://www.portal.example/info/31");
				subchannels.add(subchannel4);
				
				Subchannel subchannel5 = new Subchannel();
				subchannel5.setId(5);
				subchannel5.setScicon("http://www.portal.example/data/uploads/2013/0423/17/517657afcd0eb.jpg");
				subchannel5.setScid("54");
				subchannel5.setScname("列车时刻");
				subchannel5.setSsortable("54");
				subchannel5.setSurl("http://m.huoche.com.cn");
				subchannels.add(subchannel5);
				
				db.saveAll(subchannels);
			}
			
			// Reloads from the table, so the list holds the stored rows even after seeding; a null
			// result becomes an empty list, and create_like then builds no pages.
			subchannels = db.findAll(Selector.from(Subchannel.class));
			if (subchannels == null) {
				subchannels = new ArrayList<Subchannel>();
			}

			 create_like();

		} catch (DbException e) {
			// On a database error create_like is skipped, so the subscription area stays empty.
			e.printStackTrace();
		}

	}

	/**
	 * 从网络获取订阅列表
	 */
	private void NetWork_Subchannel() {
		HttpUtils http = new HttpUtils();
		String mUrl = "http://www.portal.example/index.php?app=api&mod=zsts&act=getsubchannel";
		http.send(HttpMethod.GET, mUrl, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String responseInfo) {
				// 将返回的json写入缓存
				ACache.get(MainHomeFragmentActivity.this).put(
						"subchannel.json", responseInfo);
				title_ProgressBar.setVisibility(View.GONE);
				SubchannelData subchannelData = SubchannelParse
						.parse(responseInfo);
				// Only the group whose cid is "9" is used; if no group matches, subchannels and
				// the table keep their previous contents.
				List<SubchannelList> subchannelList = subchannelData.getData();
				for (int i = 0; i < subchannelList.size(); i++) {
					if (subchannelList.get(i).getCid().equals("9")) { //筛选出便民信息
						subchannels = subchannelList.get(i).getSubchannel();
						try {
							// The delete runs before saveAll so that the stored rows are updated
							// from the matching group.
							db.delete(Subchannel.class, null);
							db.saveAll(subchannels);
							LogUtil.d(Tag, "将便民信息加入数据库");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				// Runs whether or not a group matched, so the grid is redrawn from whatever
				// subchannels holds now.
				create_like();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				super.onFailure(error, msg);
			}
		});
	}

	//创建订阅列表
	private void create_like() {
		// create_like can run several times (database reload, network reply, Update_Subchannel),
		// so the old pages, grids and dots are dropped first.
		subchannel_views.clear();
		subchannel_GridViews.clear();
		subscription_point_Layout.removeAllViews();
		count_Textview.setText("您已经订阅"+subchannels.size()+"频道");
		int page_sum;
		// Page count is the ceiling of size over 8: 13 channels give 13 % 8 = 5, so 13 / 8 + 1 = 2
		// pages; 16 give exactly 2; 0 give 0.
		if (subchannels.size() % 8 == 0) {
			page_sum = subchannels.size() / 8;
		} else {
			page_sum = subchannels.size() / 8 + 1;
		}

		for (int i = 0; i < page_sum; i++) {

			// Inflated without a parent because Like_PageAdapter adds the view to the pager later.
			View view = mInflater.inflate(R.layout.main_home_subchannel_pager,
					null);
			GridView mGridview = (GridView) view.findViewById(R.id.GridView);
			// A transparent selector stops the grid from drawing its default press highlight.
			mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			subchannel_GridViews.add(mGridview);
			subchannel_views.add(view);

			LogUtil.d(Tag, "like_views 个数="
					+ subchannel_views.size());
			LogUtil.d(Tag, "like_GridViews 个数="
					+ subchannel_GridViews.size());

			mGridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					like_select = true;
					// Flat index is page times 8 plus cell: cell 3 on page 1 gives 11.
					old_select = like_page_number_select * 8 + position;
					// 空白格子没有对应的订阅
					if (old_select >= subchannels.size()) {
						return;
					}
					// 点击订阅图标
					if (!subchannels.get(old_select).getSurl().equals("nourl")) {
						Intent mIntent = new Intent(
								MainHomeFragmentActivity.this,
								NewsDetailFragmentActivity.class);
						News news = new News();
						news.setCurl(subchannels.get(old_select).getSurl());
						mIntent.putExtra("news", news);
						startActivity(mIntent);
					} else {
						// 切换到微刊界面
						MainWeikanSecondFragmentActivity mainWeikanSecondFragmentActivity = new MainWeikanSecondFragmentActivity();
						Bundle bundle = new Bundle();
						bundle.putString("cid", subchannels.get(old_select)
								.getScid()); // 传递参数
						bundle.putInt("tab_select", 0);
						mainWeikanSecondFragmentActivity.setArguments(bundle);
						changeFragment(mainWeikanSecondFragmentActivity);
					}
				}
			});
		}

		// Page i gets the channels at indexes from i*8 up to but not including (i+1)*8, cut off at
		// the list size: with 13 channels page 0 gets 0..7 and page 1 gets 8..12.
		for (int i = 0; i < subchannel_GridViews.size(); i++) {
			List<Subchannel> tempListApp = new ArrayList<Subchannel>();
			for (int j = i * 8; j < (i + 1) * 8; j++) {
				if (j < subchannels.size()) {
					tempListApp.add(subchannels.get(j));
				}
			}
			LogUtil.d(Tag, "tempListApp 填充数据="
					+ tempListApp.size());

			Like_Basedapter like_adapter = new Like_Basedapter(this,
					tempListApp);
			// The grids in subchannel_GridViews were just inflated by this call, so each one gets
			// the adapter for its slice here.
			if (subchannel_GridViews.get(i).getAdapter() == null) {
				subchannel_GridViews.get(i).setAdapter(like_adapter);
			}

			// One 8 by 8 pixel dot per page; the first starts selected with no margin, and the
			// others are 9 pixels apart and unselected.
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(8,
					8);
			if (i == 0) {
				layoutParams.setMargins(0, 0, 0, 0);
				image.setLayoutParams(layoutParams);
				image.setBackgroundResource(R.drawable.banner_point_selected);
			} else {
				layoutParams.setMargins(9, 0, 0, 0);
				image.setLayoutParams(layoutParams);
				image.setBackgroundResource(R.drawable.banner_point_unselected);
			}

			subscription_point_Layout.addView(image);
		}

		// A new adapter is set each time, so the pager picks up the rebuilt page list.
		Like_PageAdapter like_PageAdapter = new Like_PageAdapter();
		subscription_ViewPager.setAdapter(like_PageAdapter);
		// The new adapter shows page 0 without a page-selected call.
		like_page_number_select = 0;

	}

	// 订阅GridView适配器
	class Like_Basedapter extends BaseAdapter {

		/**
		 * The slice of up to eight channels for one page.
		 */
		private List<Subchannel> tagArray;

		public Like_Basedapter(Activity context, List<Subchannel> tagArray) {
			this.tagArray = tagArray;
		}

		@Override
		public int getCount() {
			// Always eight cells, so a partly filled page keeps the full grid shape; cells past
			// tagArray's size are blanks, which onItemClick ignores.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			private RoundAllAngleImageView imageView;
			private TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: views are looked up once per new cell and later fetched from
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.main_home_subchannel_gridview_item, null);
				holder.name = ((TextView) convertView.findViewById(R.id.name));
				holder.imageView = ((RoundAllAngleImageView) convertView
						.findViewById(R.id.imageview));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < tagArray.size()) {
				holder.name.setText(tagArray.get(position).getScname());
				// The icon is loaded only while the "load_image" preference is false, which is
				// also its default.
				if (!PreferenceUtil.getInstance(
						MainHomeFragmentActivity.this).getBoolean("load_image",
						false)) {
					ImageLoader.getInstance().displayImage(
							tagArray.get(position).getScicon(), holder.imageView);
				}
			} else {
				// INVISIBLE rather than GONE, so a blank cell still takes its place in the grid.
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.name.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	class Like_PageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Same ceiling as in create_like; it must match subchannel_views' size, since
			// instantiateItem indexes that list by position.
			int page_sum;
			if (subchannels.size() % 8 == 0) {
				page_sum = subchannels.size() / 8;
			} else {
				page_sum = subchannels.size() / 8 + 1;
			}
			return page_sum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Page views are built ahead of time in create_like; this method only attaches the one
			// for the requested position.
			View view = subchannel_views.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		// The title bar reloads the banner; edit and add open the same activity, and only add
		// passes left_select = 1.
		switch (v.getId()) {
		case R.id.top:
			Loading();
			break;
		case R.id.edit_button:
			Intent mIntent2 = new Intent(this, DragListViewActivity.class);
			startActivity(mIntent2);
			break;
			
		case R.id.add_button:
			Intent mIntent = new Intent(this, DragListViewActivity.class);
			mIntent.putExtra("left_select", 1);  
			startActivity(mIntent);
			break;
			
		case R.id.sao_button:
			Intent scanIntent = new Intent(this, CaptureActivityPortrait.class);
			startActivity(scanIntent);
				break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Stops the banner while the screen is hidden; onRestart starts it again.
		headViewPager.Stop();
		
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the banner stopped in onStop scrolls again.
		headViewPager.Start();
	}

	//更新订阅
	public void Update_Subchannel() {
		// Rebuilds the grid from the table without any network call; db must already be set by
		// Loading_Subchannel.
		try {
			subchannels = db.findAll(Selector.from(Subchannel.class));
			if (subchannels == null) {
				subchannels = new ArrayList<Subchannel>();
			}

			create_like();

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSingleTouch(int currentItem) { // 主页推荐ViewPager回调事件
		Intent mIntent = new Intent(this, NewsDetailFragmentActivity.class);
		// currentItem is the banner's page and indexes the parsed focus list; the detail screen
		// receives its title, picture and URL.
		FocusImage fouceMessage = focusImageList.getData().get(currentItem);
		News news = new News();
		news.setCtitle(fouceMessage.getCtitle());
		news.setCpic(fouceMessage.getCpic());
		news.setCurl(fouceMessage.getCurl());
		mIntent.putExtra("news", news);
		startActivity(mIntent);

	}
	
	/**
	 * Public entry point that always adds the transaction to the back stack.
	 */
	public static void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	/**
	 * Adds f into fragment_content; with first set to true, no back-stack entry is recorded, so
	 * Back cannot remove it.
	 */
	private static void changeFragment(Fragment f, boolean first) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_content, f);
		if (!first) {
			ft.addToBackStack(null);
		}
		// Allows the commit even after the activity's state has been saved, at the cost of that
		// state possibly not recording the change.
		ft.commitAllowingStateLoss();

		// Commits run asynchronously, so this count may not yet include the new entry; the
		// back-stack listener updates current_number once it lands.
		current_number = fm.getBackStackEntryCount();
	}
	
	public static void backFragment() {
		// Pops asynchronously; the back-stack listener then lowers current_number.
		fm.popBackStack();
	}
}
