/*
 * Shows discount entries for a chosen channel in a two-column list, with one tab per channel
 * across the top. Channel data is loaded from cache first, then from the network. Either source
 * rebuilds the tabs, selects the first one and calls Loading_List. Loading_List shows the cached
 * list for that channel, if any, and then calls NetWork_List to fetch page 1 again.
 * Pull-to-refresh and load-more both go through NetWork_List, sharing select_radiobutton,
 * pager_number and pager_shown. Every successful reply updates discountlist_all, which
 * MyBaseAdapter reads to fill each row.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorsanix.dao.ChannelData;
import com.dorsanix.dao.Discount;
import com.dorsanix.parse.ChannelParse;
import com.dorsanix.parse.DiscountParse;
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

/**
 * The refresh and load callbacks come from the list view and onClick comes from the title bar.
 * onSingleTouch is the header pager callback and does nothing here.
 */
public class MainDiscountFragmentActivity extends FragmentActivity implements View.OnClickListener,CustomListView.OnLoadListener,CustomListView.OnRefreshListener,MyHeadViewPager.OnSingleTouchListener{

	private String Tag = "MainDiscountFragmentActivity";
	private RelativeLayout top_Layout; // 标题栏
	private LinearLayout tab_layout; // 单选按钮的布局
	private String type; // 频道的type类型
	public CustomListView listView;
	
	/**
	 * Holds only the latest list request from NetWork_List, so tab clicks can stop it. The channel
	 * request is not stored here.
	 */
	private HttpHandler httpHandler;// http操作句柄
	/**
	 * Index into channelData.getData(). Tab button ids are this index plus 100.
	 */
	private int select_radiobutton; // 选中的单选按钮位置
	private ProgressBar title_ProgressBar;// 头部刷新进度条
	private MyBaseAdapter adapter;

	// 每次加载的list数据
	private List<Discount> discountlist_more = new ArrayList<Discount>();
	/**
	 * Backing data for the adapter. Two entries make one row. Refreshes replace its contents and
	 * load-more appends to it.
	 */
	private List<Discount> discountlist_all = new ArrayList<Discount>(); // 所有的优惠数据

	private LayoutInflater mInflater;
	private ChannelData channelData = new ChannelData(); // 频道数据
	/**
	 * Page number the next list request asks for. On any failure it is rolled back to pager_shown,
	 * the last page that arrived.
	 */
	private int pager_number = 1;// 页码
	private int pager_shown = 0;// 已显示的页数
	private LinearLayout content_Layout;// 除标题栏之外的布局
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_fragment_layout);

		// 获取屏幕亮度相关
		MyConstant.CUR_BRIGHT = ScreenBrightnessUtil
				.getScreenBrightness(MainDiscountFragmentActivity.this);
		MyConstant.CUR_BRIGHT_MODE = ScreenBrightnessUtil
				.getScreenMode(MainDiscountFragmentActivity.this);

		// 标题栏
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		// Tapping the title bar calls Loading_Radiobutton again, reloading channels and the list.
		top_Layout.setOnClickListener(this);
		
		mInflater = getLayoutInflater();
		content_Layout = (LinearLayout) findViewById(R.id.content_layout);
		tab_layout = (LinearLayout) findViewById(R.id.main_tab_group);
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);

		adapter = new MyBaseAdapter();
		// The adapter is attached before any data exists. getCount reads discountlist_all each
		// time, so an empty list simply shows no rows.
		listView.setAdapter(adapter);
		
		// Runs last because it uses tab_layout, content_Layout, listView, title_ProgressBar and
		// the adapter, all set up above.
		Loading_Radiobutton();
	}



	/** 加载单选按钮 */
	public void Loading_Radiobutton() {

		// If channels were cached under this key, the tabs are built from them at once.
		// NetWork_Radiobutton runs either way and rebuilds them from the server reply.
		String Cache = ACache.get(MainDiscountFragmentActivity.this)
				.getAsString("youhui_radiobutton.json");
		if (Cache != null) {
			LogUtil.d(Tag, "有缓存文件");
			channelData = ChannelParse.parse(Cache);
			tab_layout.removeAllViews();
			for (int i = 0; i < channelData.getData().size(); i++) {
				LinearLayout layout = new LinearLayout(
						MainDiscountFragmentActivity.this);
				// Each tab cell is one fifth of the screen width. For example, a 1080 px wide
				// screen gives 216 px cells.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						Utils.getDisplayScreenResolution()[0] / 5,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layout.setPadding(10, 0, 10, 0);
				layout.setLayoutParams(layoutParams);
				Button radioButton = new Button(
						MainDiscountFragmentActivity.this);

				FrameLayout.LayoutParams layoutParams_r = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams_r.gravity = Gravity.CENTER;
				radioButton.setLayoutParams(layoutParams_r);
				radioButton
						.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
				radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
				radioButton.setText(channelData.getData().get(i).getCname());
				// Adding 100 to the index gives the button id; the click handler subtracts 100 to
				// get the index back. For example, the third tab has id 102 and maps to channel
				// index 2.
				radioButton.setId(i + 100);
				radioButton.setTextSize(13f);
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						for (int i = 0; i <tab_layout.getChildCount(); i++) {

							// Each cell holds its button as child 0. Only the button whose id
							// matches the clicked one is marked selected.
							if (((ViewGroup) tab_layout.getChildAt(i))
									.getChildAt(0).getId() != id) {
								((ViewGroup) tab_layout.getChildAt(i))
										.getChildAt(0).setSelected(false);

							} else {
								((ViewGroup) tab_layout.getChildAt(i))
										.getChildAt(0).setSelected(true);
							}
							select_radiobutton = id - 100;
							// 获取频道的di类型
							type = channelData.getData().get(select_radiobutton)
									.getCid();
							// 停止网络操作
							httpHandler.stop();
							// 加载列表数据
							Loading_List("discount" + type + "_focus.json");
						}
					}
				});
				layout.addView(radioButton);
				tab_layout.addView(layout);
			}

			// 索引为0的RadioButton按钮为选中状态
			if (tab_layout.getChildCount() > 0) {
				((ViewGroup) tab_layout.getChildAt(0)).getChildAt(0).setSelected(
						true);
			}
			// The content area is shown only once a usable channel list exists.
			content_Layout.setVisibility(View.VISIBLE);
			select_radiobutton = 0;
			// 获取频道的di类型
			type = channelData.getData().get(select_radiobutton).getCid();
			// 加载列表数据
			Loading_List("discount" + type + "_focus.json");
		}

		// 从网络上加载服务器的数据
		NetWork_Radiobutton();
	}

	/** 从网络加载单选按钮 */
	private void NetWork_Radiobutton() {
		// This request's handle is not kept, so tab clicks never stop it.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.palmcity.example/index.php?app=api&mod=zsts&act=getchannel&type=3",
				new RequestCallBack<String>() {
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
							// A reply without channels keeps the tabs, channels and list shown
							// before it.
							if (data.getData().isEmpty()) {
								// Throwing sends control to the catch block, which hides the
								// progress bar and shows the retry toast, leaving the current
								// state untouched.
								throw new JSONException("no channels");
							}
							content_Layout.setVisibility(View.VISIBLE);
							// channelData is replaced only after the reply parsed and proved
							// non-empty.
							channelData = data;
							// 添加单选按钮
							tab_layout.removeAllViews();
							for (int i = 0; i < channelData.getData().size(); i++) {
								LinearLayout layout = new LinearLayout(
										MainDiscountFragmentActivity.this);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										Utils.getDisplayScreenResolution()[0] / 5,
										FrameLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.gravity = Gravity.CENTER;
								layout.setPadding(10, 0, 10, 0);
								layout.setLayoutParams(layoutParams);
								Button radioButton = new Button(
										MainDiscountFragmentActivity.this);

								FrameLayout.LayoutParams layoutParams_r = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.WRAP_CONTENT,
										FrameLayout.LayoutParams.WRAP_CONTENT);
								layoutParams_r.gravity = Gravity.CENTER;
								radioButton.setLayoutParams(layoutParams_r);
								radioButton
										.setBackgroundResource(R.drawable.recommend_radiobutton_bk);
								radioButton.setTextColor(getResources().getColorStateList(R.drawable.recommend_radiobutton_textcolor));
								radioButton.setText(channelData.getData()
										.get(i).getCname());
								radioButton.setId(i + 100);
								radioButton.setTextSize(13f);
								radioButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												int id = v.getId();
												for (int i = 0; i < tab_layout
														.getChildCount(); i++) {

													if (((ViewGroup) tab_layout
															.getChildAt(i))
															.getChildAt(0)
															.getId() != id) {
														((ViewGroup) tab_layout
																.getChildAt(i))
																.getChildAt(0)
																.setSelected(
																		false);

													} else {
														((ViewGroup) tab_layout
																.getChildAt(i))
																.getChildAt(0)
																.setSelected(
																		true);
													}
													select_radiobutton = id - 100;
													// 获取频道的di类型
													type = channelData
															.getData()
															.get(select_radiobutton)
															.getCid();
													// 停止网络操作
													httpHandler.stop();
													// 加载列表数据
													Loading_List("discount"+type+ "_focus.json");
												}
											}
										});
								layout.addView(radioButton);
								tab_layout.addView(layout);
							}
							// 索引为0的RadioButton按钮为选中状态
							if (tab_layout.getChildCount() > 0) {
								((ViewGroup) tab_layout.getChildAt(0))
										.getChildAt(0).setSelected(true);
							}

							select_radiobutton = 0;
							// 获取频道的di类型
							type = channelData.getData()
									.get(select_radiobutton).getCid();
							// The reply is cached only after the tabs are built. A reply that
							// throws earlier leaves the previous cache in place.
							ACache.get(MainDiscountFragmentActivity.this).put(
									"youhui_radiobutton.json", json);
							Loading_List("discount" + type+ "_focus.json");
							
						} catch (Exception e) {
							title_ProgressBar.setVisibility(View.GONE);
							ToastUtil.showShortToast(
									MainDiscountFragmentActivity.this,
									"服务器获取数据失败，点击标题栏刷新");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						title_ProgressBar.setVisibility(View.GONE);
						ToastUtil.showShortToast(
								MainDiscountFragmentActivity.this,
								"获取数据失败，点击标题栏刷新");
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * Resets paging for a fresh channel load. The path follows the same "discount" + cid +
	 * "_focus.json" form that NetWork_List uses when it writes the cache.
	 */
	public void Loading_List(String path) {
		pager_number = 1;
		pager_shown = 0;

		String Cache = ACache.get(MainDiscountFragmentActivity.this)
				.getAsString(path);
		// With no cache there is nothing to show yet, so this is a first load (state 0).
		if (Cache == null) {
			NetWork_List(0);
		} else {
			LogUtil.d(Tag, "有缓存文件");
			try {
				// Cached items are shown at once, then a refresh (state 2) fetches page 1 to
				// replace them.
				discountlist_all = DiscountParse.parse(Cache);
				if(discountlist_all.size()==0){
					NetWork_List(0);
				}
				adapter.notifyDataSetChanged();
				// A non-empty cached page counts as page 1 already shown, so a failed refresh
				// leaves pager_number at 1.
				pager_shown = discountlist_all.size() == 0 ? 0 : 1;
				NetWork_List(2);
			} catch (JSONException e) {
				// Cached text that cannot be parsed is treated as having no cache.
				NetWork_List(0);
			}
		}
	}

	/**
	 * @param state
	 *            0 为初次加载, 2 为下拉刷新, 5 为加载更多数据
	 */
	private void NetWork_List(final int state) {
		HttpUtils http = new HttpUtils();
		type = channelData.getData().get(select_radiobutton).getCid();
		// The cid is captured here, so the cache key matches the channel that was requested even
		// if type changes before the reply.
		final String list_type = type;
		// Stored so that a tab click can stop this request.
		httpHandler = http.send(HttpRequest.HttpMethod.GET, 
				"http://www.palmcity.example/index.php?app=api&mod=zsts&act=getdiscountlist&type="+type+"&page="+pager_number+"&pagesize=20", 
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						
						title_ProgressBar.setVisibility(View.VISIBLE);
						// The pull-to-refresh header is shown as refreshing for any state-2
						// request, including the one Loading_List starts after showing cached
						// data.
						if(state ==2){
							listView.setState(CustomListView.REFRESHING);
							listView.changeHeaderViewByState();
						}
						
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {

						title_ProgressBar.setVisibility(View.GONE);
						try {
							// A first load or refresh that parses replaces the list and overwrites
							// the cache of the channel it was sent for. A load-more (state 5) only
							// appends and is never cached.
							discountlist_more = DiscountParse.parse(json);
							if (state == 0 || state ==2) {
								ACache.get(MainDiscountFragmentActivity.this).put("discount"+list_type+"_focus.json", json);
								discountlist_all.clear();
							}

							discountlist_all.addAll(discountlist_more);
							// For example, a load-more that moved pager_number from 1 to 2 sets
							// pager_shown to 2 when it succeeds.
							pager_shown = pager_number;
							adapter.notifyDataSetChanged();
							// Both completion calls are made so that whichever indicator, header
							// or footer, is active is reset.
							listView.onRefreshComplete();
							listView.onLoadComplete();
						} catch (Exception e) {
							title_ProgressBar.setVisibility(View.GONE);
							// Any failed request leaves the page counter at the last page shown,
							// so the next load-more asks for the page after it.
							pager_number = pager_shown;
							// Each state has its own failure message, and load-more and refresh
							// also close their list indicator.
							if (state ==0) {
								ToastUtil.showShortToast(
										MainActivity.newInstance(),
										"获取数据失败，点击标题栏刷新");
							} else if(state == 5) {
								listView.onLoadComplete();
								ToastUtil.showShortToast(
										MainActivity.newInstance(),
										"没有更多了");
							}else if(state ==2){
								// 完成下拉刷新功能
								listView.onRefreshComplete();
								ToastUtil.showShortToast(
										MainActivity.newInstance(),
										"刷新失败");
							}
							else{
								ToastUtil.showShortToast(MainActivity.newInstance(),
										"服务器获取数据失败");
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Same rollback as a parse failure. If page 3 fails while pager_shown is
						// 2, pager_number drops to 2, and the next onLoad asks for 3 again.
						pager_number = pager_shown;
						title_ProgressBar.setVisibility(View.GONE);
						if (state ==0) {
							ToastUtil.showShortToast(
									MainActivity.newInstance(),
									"获取数据失败，点击标题栏刷新");
						} else if(state == 5) {
							listView.onLoadComplete();
							ToastUtil.showShortToast(
									MainActivity.newInstance(),
									"获取数据失败");
						}else if(state == 2){
							// 完成下拉刷新功能
							listView.onRefreshComplete();
							ToastUtil.showShortToast(MainActivity.newInstance(),
									"刷新失败");
						}
						else{
							ToastUtil.showShortToast(MainActivity.newInstance(),
									"服务器获取数据失败");
							// super.onFailure is called only for a state other than 0, 2 or 5.
							super.onFailure(error, msg);
						}
					}

				});

	}

	@Override
	public void onSingleTouch(int currentItem) {
		
		
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always starts again from page 1.
		pager_number =1;
		NetWork_List(2);
	}

	@Override
	public void onLoad() {
		
		// The page number is increased before the request. NetWork_List rolls it back if the page
		// fails.
		pager_number++;
		NetWork_List(5);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top: // 顶部

			Loading_Radiobutton();
			break;
		default:
			break;
		}	
	}

	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			// 每行显示两项
			return discountlist_all.size()%2 ==0 ? discountlist_all.size()/2 : discountlist_all.size()/2 +1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position itself, not a Discount.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Row 0 reports type 1 and every other row reports type 0. Both types inflate the same
			// layout in getView.
			if(position>0){
				return 0;
			}else{
				return 1;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView ==null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.discount_list_item, null);
				holder.item1 = (RelativeLayout) convertView.findViewById(R.id.item01);
				holder.item2 = (RelativeLayout) convertView.findViewById(R.id.item02);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
				holder.title_TextView1 = (TextView) convertView.findViewById(R.id.title_textview1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
				holder.title_TextView2 = (TextView) convertView.findViewById(R.id.title_textview2);
				// Each image is half the list width wide and one third of it high, a 3:2 ratio.
				// For example, a 720 px list gives 360×240. This is set only when a row is first
				// inflated.
				RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(listView.getMeasuredWidth()/2, listView.getMeasuredWidth()/3);
				holder.imageView1.setLayoutParams(params);
				holder.imageView2.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Listeners are set again on every bind because a recycled row now shows a different
			// position. The left item is entry position*2 and the right is position*2+1.
			holder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("点击了第几个"+position*2);
					Intent intent = new Intent(MainDiscountFragmentActivity.this,PicturesDetailFragmentActivity.class);
					
					// Only cid and title go into the extra. Putting the object in an Intent
					// requires Discount to be Serializable or Parcelable.
					Discount discount = new Discount();
					discount.setCid(discountlist_all.get(position*2).getCid());
					discount.setCtitle(discountlist_all.get(position*2).getCtitle());
					
					intent.putExtra("discount", discount);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			});
			
			holder.imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("点击了第几个"+(position*2+1));
					Intent intent = new Intent(MainDiscountFragmentActivity.this,PicturesDetailFragmentActivity.class);
					Discount discount = new Discount();
					discount.setCid(discountlist_all.get(position*2+1).getCid());
					discount.setCtitle(discountlist_all.get(position*2+1).getCtitle());
					intent.putExtra("discount", discount);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			});
			// Both halves are made visible first, because a recycled row may have had one half
			// hidden for an earlier position.
			holder.item1.setVisibility(View.VISIBLE);
			holder.item2.setVisibility(View.VISIBLE);
			if (position*2<discountlist_all.size()) {
				
				holder.title_TextView1.setText(discountlist_all.get(position*2).getCtitle());
				// Images are loaded only when the "load_image" preference is false, which is also
				// its default.
				if(!PreferenceUtil.getInstance(MainDiscountFragmentActivity.this).getBoolean("load_image", false)){
					 ImageLoader.getInstance().displayImage(discountlist_all.get(position*2).getCpic(), holder.imageView1);
				}
			}else{
				// With an odd count the last row has one entry. For example, with 5 items row 2
				// shows entry 4 and hides the right half, since entry 5 does not exist.
				holder.item1.setVisibility(View.INVISIBLE);
			}
			
			if (position*2+1<discountlist_all.size()) {
				holder.title_TextView2.setText(discountlist_all.get(position*2+1).getCtitle());
				if(!PreferenceUtil.getInstance(MainDiscountFragmentActivity.this).getBoolean("load_image", false)){
					ImageLoader.getInstance().displayImage(discountlist_all.get(position*2+1).getCpic(), holder.imageView2);
				}
			}else{
				holder.item2.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		/**
		 * Holds one row's views, kept in the row's tag so that recycled rows skip the findViewById
		 * calls.
		 */
		public  class ViewHolder{
			public RelativeLayout item1;
			public RelativeLayout item2;
			public ImageView imageView1;
			public TextView title_TextView1;
			public ImageView imageView2;
			public TextView title_TextView2;
		}
	}

}
