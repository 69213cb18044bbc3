/*
 * Builds the life-info home page: an expandable list of channels, an expandable list of
 * convenience links, and rows for search, nearby, feedback, tip-off, settings and about. Each list
 * is first drawn from an ACache entry if one exists, then fetched again over HTTP; a reply that
 * parses and renders replaces the list and the cached text. Channel rows and search open fragments
 * stacked over R.id.fragment_content through the static changeFragment. That method shares the
 * static fm and current_number with the back-stack listener set up in onCreate. Other rows start
 * separate activities; the convenience and about rows pass NewsDetailFragmentActivity a News that
 * carries only a URL.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.Channel;
import com.dorsanix.dao.ChannelData;
import com.dorsanix.dao.News;
import com.dorsanix.dao.Subchannel;
import com.dorsanix.dao.SubchannelData;
import com.dorsanix.dao.SubchannelList;
import com.dorsanix.parse.ChannelParse;
import com.dorsanix.parse.SubchannelParse;
import com.dorsanix.util.ACache;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.MyConstant;
import com.dorsanix.util.ScreenBrightnessUtil;
import com.dorsanix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 主页，生活商讯
 */
public class MainLifeFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Log tag used by the LogUtil calls below.
	 */
	private String Tag = MainLifeFragmentActivity.class.getSimpleName();

	/** 标题栏进度条 */
	private ProgressBar title_ProgressBar;

	private RelativeLayout top_Layout;// 顶部布局

	/**
	 * Replaced whole by each parse; it starts as an empty object so the life_layout click can
	 * check its size before any data arrives.
	 */
	private ChannelData channelData_life = new ChannelData();// 生活商讯的信息
	/**
	 * Convenience links taken from the group whose cid is "9"; it keeps its previous contents when
	 * a reply has no such group.
	 */
	private List<Subchannel> subchannels = new ArrayList<Subchannel>();

	private RelativeLayout nearby_Layout;// 搜周边布局
	private EditText search_EditText;// 搜索输入
	private Button search_Button;// 搜索

	private RelativeLayout life_Layout;// 生活商讯布局
	/**
	 * Holds the inflated channel rows; the life_layout click shows or hides it.
	 */
	private LinearLayout life_Layout_gone;

	private RelativeLayout bianmin_Layout;// 便民布局
	/**
	 * Holds the inflated convenience rows; the bianmin_layout click shows or hides it.
	 */
	private LinearLayout bianmin_Layout_gone;

	private RelativeLayout feedback_Layout;// 意见反馈
	private RelativeLayout baoliao_Layout;// 报料
	private RelativeLayout setting_Layout;// 设置
	private RelativeLayout aboutme_Layout;// 关于天上唐山
	private LayoutInflater mInflater;

	/**
	 * Static so changeFragment and backFragment work without an instance; both need onCreate to
	 * have run, as fm is null until then.
	 */
	public static FragmentManager fm;
	/**
	 * Tracks fm's back-stack entry count; both changeFragment and the listener registered in
	 * onCreate write it.
	 */
	public static int current_number;

	private static MainLifeFragmentActivity instance;

	/**
	 * Returns the activity that last ran onCreate, or null before any has; it creates nothing.
	 */
	static MainLifeFragmentActivity newInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_life_fragment_layout);
		// Stored first so newInstance returns this activity from then on.
		instance = this;

		// Saves the screen's current brightness and brightness mode into shared MyConstant fields
		// at startup.
		MyConstant.CUR_BRIGHT = ScreenBrightnessUtil.getScreenBrightness(MainLifeFragmentActivity.this);
		MyConstant.CUR_BRIGHT_MODE = ScreenBrightnessUtil.getScreenMode(MainLifeFragmentActivity.this);

		fm = getSupportFragmentManager();
		// After each push or pop, sets current_number to the new entry count; for example, popping
		// from 2 entries to 1 leaves current_number at 1.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (current_number > fm.getBackStackEntryCount()) {
					// popBackStack
					MainLifeFragmentActivity.current_number = fm.getBackStackEntryCount();
				}
				if (current_number < fm.getBackStackEntryCount()) {
					// pushBackStack
					MainLifeFragmentActivity.current_number = fm.getBackStackEntryCount();
				}
			}
		});
		mInflater = this.getLayoutInflater();

		top_Layout = (RelativeLayout) findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);

		nearby_Layout = (RelativeLayout) findViewById(R.id.nearby_layout);
		nearby_Layout.setOnClickListener(this);
		search_EditText = (EditText) findViewById(R.id.search_edittext);
		search_Button = (Button) findViewById(R.id.search_button);
		search_Button.setOnClickListener(this);

		life_Layout = (RelativeLayout) findViewById(R.id.life_layout);
		life_Layout.setOnClickListener(this);
		life_Layout_gone = (LinearLayout) findViewById(R.id.life_layout_gone);

		bianmin_Layout = (RelativeLayout) findViewById(R.id.bianmin_layout);
		bianmin_Layout.setOnClickListener(this);
		bianmin_Layout_gone = (LinearLayout) findViewById(R.id.bianmin_layout_gone);

		feedback_Layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedback_Layout.setOnClickListener(this);
		baoliao_Layout = (RelativeLayout) findViewById(R.id.baoliao_layout);
		baoliao_Layout.setOnClickListener(this);
		setting_Layout = (RelativeLayout) findViewById(R.id.settings_layout);
		setting_Layout.setOnClickListener(this);
		aboutme_Layout = (RelativeLayout) findViewById(R.id.aboutme_layout);
		aboutme_Layout.setOnClickListener(this);

		// 加载生活分类列表
		Loading_Radiobutton_life();

		// 加载便民列表
		Loading_Subchannel();
	}

	/**
	 * Draws the cached channel list at once if there is one, then always asks the server; with no
	 * cache the list stays empty until the reply arrives. The title-bar click calls this again to
	 * refresh.
	 */
	public void Loading_Radiobutton_life() {
		// 判断是否有缓存
		String Cache = ACache.get(MainLifeFragmentActivity.this).getAsString("life_radiobutton.json");

		if (Cache != null) {
			LogUtil.d(Tag, "有缓存文件");
			channelData_life = ChannelParse.parse(Cache);

			// 加载生活分类内容
			Loading_List_life();
		}

		// Runs even after a cache hit, so cached data shows only until the network reply replaces
		// it.
		NetWork_Radiobutton_life();
	}

	private void NetWork_Radiobutton_life() {
		HttpUtils http = new HttpUtils();
		// Both requests share this one progress bar, so whichever finishes first hides it while
		// the other may still be running.
		http.send(HttpRequest.HttpMethod.GET, "http://news.example/index.php?app=api&mod=zsts&act=getchannel&type=5", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				try {
					title_ProgressBar.setVisibility(View.GONE);

					channelData_life = ChannelParse.parse(json);

					// 加载生活分类内容
					Loading_List_life();

					// 生活列表: cached only once shown, so onCreate never parses a bad reply
					ACache.get(MainLifeFragmentActivity.this).put("life_radiobutton.json", json);
				} catch (Exception e) {
					title_ProgressBar.setVisibility(View.GONE);
					// Parse or render errors end up here; the cache keeps its old text because put
					// is never reached.
					ToastUtil.showShortToast(MainLifeFragmentActivity.this, "生活列表获取失败，点击标题栏刷新");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(MainLifeFragmentActivity.this, "生活列表获取失败，点击标题栏刷新");
				super.onFailure(error, msg);
			}
		});
	}

	// 便民函数------------------------------------------------------------------------
	public void Loading_Subchannel() {
		// 判断是否有缓存
		String Cache = ACache.get(MainLifeFragmentActivity.this).getAsString("subchannel.json");

		// Same cache-then-network order as Loading_Radiobutton_life, applied to the convenience
		// list.
		if (Cache != null) {
			SubchannelData subchannelData = SubchannelParse.parse(Cache);

			List<SubchannelList> subchannelList = subchannelData.getData();
			for (int i = 0; i < subchannelList.size(); i++) {
				// If several groups have cid "9", the last one wins. Loading_List_bianmin runs
				// after the loop even with no match, redrawing whatever subchannels already held.
				if (subchannelList.get(i).getCid().equals("9")) {
					subchannels = subchannelList.get(i).getSubchannel();
				}
			}
			// 加载便民分类内容
			Loading_List_bianmin();
		}

		NetWork_Subchannel();
	}

	private void NetWork_Subchannel() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://news.example/index.php?app=api&mod=zsts&act=getsubchannel", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				title_ProgressBar.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				// The bar is hidden before parsing, so the catch below only shows the toast.
				title_ProgressBar.setVisibility(View.GONE);

				try {
					SubchannelData subchannelData = SubchannelParse.parse(json);

					List<SubchannelList> subchannelList = subchannelData.getData();
					for (int i = 0; i < subchannelList.size(); i++) {
						// Here the list is redrawn once for each matching group, and not at all
						// when no group matches.
						if (subchannelList.get(i).getCid().equals("9")) {
							subchannels = subchannelList.get(i).getSubchannel();
							// 加载便民分类内容
							Loading_List_bianmin();
						}
					}

					// 内容列表: cached only once shown, as above
					ACache.get(MainLifeFragmentActivity.this).put("subchannel.json", json);
				} catch (Exception e) {
					ToastUtil.showShortToast(MainLifeFragmentActivity.this, "便民列表获取失败，点击标题栏刷新");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				title_ProgressBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(MainLifeFragmentActivity.this, "便民列表获取失败，点击标题栏刷新");
				super.onFailure(error, msg);
			}
		});
	}

	/**
	 * 加载生活列表
	 */
	public void Loading_List_life() {
		// Clears earlier rows so a refresh, or a cache draw followed by a network draw, does not
		// repeat entries.
		life_Layout_gone.removeAllViews();

		for (int i = 0; i < channelData_life.getData().size(); i++) {
			final Channel channel = channelData_life.getData().get(i);

			LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.setting_item, null);

			// Every row but the last gets the middle-row background, and the last gets the closing
			// one; with 3 channels, rows 0 and 1 get preference_item and row 2 gets
			// preference_last_item.
			if (i < channelData_life.getData().size() - 1) {
				parent.setBackgroundResource(R.drawable.preference_item);
			} else {
				parent.setBackgroundResource(R.drawable.preference_last_item);
			}

			RelativeLayout layout = (RelativeLayout) parent.findViewById(R.id.layout);
			ImageView preview_ImageView = (ImageView) parent.findViewById(R.id.preview_imageview);
			TextView name = (TextView) parent.findViewById(R.id.name);

			// The shared ImageLoader fetches the channel picture in the background and fills the
			// view when it arrives.
			ImageLoader.getInstance().displayImage(channel.getCpic(), preview_ImageView);
			name.setText(channel.getCname());

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtil.d(Tag, "点击了" + channel.getCname());

					MainLifeSecondFragmentActivity activity = new MainLifeSecondFragmentActivity();

					Bundle bundle = new Bundle();
					bundle.putString("cid", channel.getCid());
					// The fragment receives the channel's cid and tab_select 4.
					bundle.putInt("tab_select", 4);
					activity.setArguments(bundle);

					changeFragment(activity);

				}
			});

			life_Layout_gone.addView(parent);
		}
	}

	/**
	 * 改变Fragment
	 * 
	 * @param f
	 */
	public static void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	/**
	 * Adds f over R.id.fragment_content without removing the fragments beneath it. Unless init is
	 * true, the transaction goes on the back stack, so Back or backFragment removes f again. The
	 * public overload is the only caller shown, always with init false.
	 */
	private static void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_content, f);
		if (!init)
			ft.addToBackStack(null);
		// commitAllowingStateLoss still commits after the activity's state has been saved, but
		// then the change is not kept in that saved state.
		ft.commitAllowingStateLoss();
		// A commit is scheduled rather than run at once, so this count may not yet include the new
		// entry; the back-stack listener updates current_number once it does.
		current_number = fm.getBackStackEntryCount();
	}

	/**
	 * 回退Fragment
	 */
	public static void backFragment() {
		// The pop is also scheduled; the listener lowers current_number when it runs.
		fm.popBackStack();
	}

	/**
	 * 加载便民列表
	 */
	public void Loading_List_bianmin() {
		// Clears earlier rows, for the same reason as in Loading_List_life.
		bianmin_Layout_gone.removeAllViews();

		for (int i = 0; i < subchannels.size(); i++) {
			final Subchannel channel = subchannels.get(i);

			LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.setting_item, null);

			if (i < subchannels.size() - 1) {
				parent.setBackgroundResource(R.drawable.preference_item);
			} else {
				parent.setBackgroundResource(R.drawable.preference_last_item);
			}

			RelativeLayout layout = (RelativeLayout) parent.findViewById(R.id.layout);
			ImageView preview_ImageView = (ImageView) parent.findViewById(R.id.preview_imageview);
			TextView name = (TextView) parent.findViewById(R.id.name);

			ImageLoader.getInstance().displayImage(channel.getScicon(), preview_ImageView);
			name.setText(channel.getScname());

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtil.d(Tag, "点击了" + channel.getScname());

					// Each row opens NewsDetailFragmentActivity with a News that holds only the
					// row's URL.
					Intent intent = new Intent(MainLifeFragmentActivity.this, NewsDetailFragmentActivity.class);
					News news = new News();
					news.setCurl(channel.getSurl());
					intent.putExtra("news", news);
					startActivity(intent);
				}
			});

			bianmin_Layout_gone.addView(parent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A title-bar tap reloads both lists, each from cache and then from the network.
		case R.id.top:
			Loading_Radiobutton_life();
			Loading_Subchannel();
			break;// 刷新

		case R.id.search_button:
			// 当输入搜索内容为空时提示
			if (search_EditText.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(MainLifeFragmentActivity.this, "请输入搜索内容");
			} else {
				// The keyboard is hidden before the search fragment covers the field.
				CloseInput();

				MainLifeSeachFragmentActivity activity = new MainLifeSeachFragmentActivity();
				Bundle bundle = new Bundle();
				bundle.putString("keyword", search_EditText.getText().toString().trim());
				bundle.putInt("tab_select", 4);
				activity.setArguments(bundle);
				changeFragment(activity);

			}

			break;// 搜索

		case R.id.nearby_layout:
			Intent intent = new Intent(MainLifeFragmentActivity.this, NearByListActivity.class);
			startActivity(intent);
			break;// 搜周边

		case R.id.life_layout:

			// The channel list opens only when at least one channel has loaded; otherwise a toast
			// asks the user to refresh from the title bar.
			if (channelData_life.getData().size() == 0) {
				ToastUtil.showShortToast(MainLifeFragmentActivity.this, "数据未加载成功，点击标题栏刷新");
			} else {
				// Collapsing restores the header's single-row background; expanding gives it the
				// top-row background and slides the rows in.
				if (life_Layout_gone.getVisibility() == View.VISIBLE) {
					life_Layout.setBackgroundResource(R.drawable.preference_single_item);
					life_Layout_gone.setVisibility(View.GONE);
				} else {

					life_Layout.setBackgroundResource(R.drawable.preference_first_item);
					life_Layout_gone.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(MainLifeFragmentActivity.this, R.anim.slide_bottom_in);
					life_Layout_gone.startAnimation(anim);
				}
			}
			break;// 生活商讯

		case R.id.bianmin_layout:

			if (subchannels.size() == 0) {
				ToastUtil.showShortToast(MainLifeFragmentActivity.this, "数据未加载成功，点击标题栏刷新");
			} else {
				// Same toggle for the convenience list, except the background switched here is
				// feedback_Layout's.
				if (bianmin_Layout_gone.getVisibility() == View.VISIBLE) {
					feedback_Layout.setBackgroundResource(R.drawable.preference_item);
					bianmin_Layout_gone.setVisibility(View.GONE);
				} else {

					feedback_Layout.setBackgroundResource(R.drawable.preference_first_item);
					bianmin_Layout_gone.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(MainLifeFragmentActivity.this, R.anim.slide_bottom_in);
					bianmin_Layout_gone.startAnimation(anim);
				}
			}
			break;// 便民

		case R.id.feedback_layout:
			Intent intent2 = new Intent(MainLifeFragmentActivity.this, FeedBackActivity.class);
			startActivity(intent2);
			break;// 意见反馈

		case R.id.baoliao_layout:
			Intent intent3 = new Intent(MainLifeFragmentActivity.this, BaoLiaoActivity.class);
			startActivity(intent3);
			break;// 报料

		case R.id.settings_layout:
			Intent intent4 = new Intent(MainLifeFragmentActivity.this, SettingActivity.class);
			startActivity(intent4);
			break;// 设置

		case R.id.aboutme_layout:
			// The about row opens the detail screen on a fixed page URL.
			Intent intent5 = new Intent(MainLifeFragmentActivity.this, NewsDetailFragmentActivity.class);
			News news = new News();
			news.setCurl("http://news.example/info/38");
			intent5.putExtra("news", news);
			startActivity(intent5);
			break;// 关于天上唐山
		}
	}

	/**
	 * 关闭输入框
	 */
	private void CloseInput() {
		// Hides the soft keyboard tied to the search field's window; flag 0 adds no extra hide
		// conditions.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_EditText.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard so it does not stay on screen after the activity is destroyed.
		CloseInput();
		super.onDestroy();
	}
}
