/*
 * Shows a paged list of news items for one category id in a list view with pull-to-refresh and
 * load-more, fetching twenty items per page over HTTP GET and parsing them with NewsParse. The
 * first load, onRefresh, onLoad and a title-bar tap all go through NetWork_List with a state code
 * (0 for first or title reload, 2 for refresh, 5 for load more). That code decides whether the
 * collected list is replaced or extended, and which list indicator is reset and which toast is
 * shown. Tapping a row opens a picture or news detail screen, and the back button asks the host
 * tab chosen by tab_select to go back.
 */
package com.dorsanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dorsanix.dao.Discount;
import com.dorsanix.dao.News;
import com.dorsanix.parse.NewsParse;
import com.dorsanix.ui.CustomListView;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainWeikanSecondFragmentActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CustomListView.OnLoadListener, CustomListView.OnRefreshListener{
	private String Tag="MainNewsFragmentActivity";
	private RelativeLayout top_Layout;
	private ProgressBar title_ProgressBar;
	private Button back_Button;
	public CustomListView listView; 
	private HttpHandler httpHandler;
	private LayoutInflater mInflater;
	private MyBaseAdapter adapter;
	/**
	 * newslist_more holds only the latest parsed page, while newslist_all is the collected list
	 * that the adapter reads directly.
	 */
	private List<News>newslist_more=new ArrayList<News>();
	private List<News>newslist_all=new ArrayList<News>();
	/**
	 * pager_number is the page being asked for and pager_shown the last page that loaded; after
	 * page 3 loads, onLoad asks for 4, and if that fails pager_number drops back to 3.
	 */
	private int pager_number=1;
	private int pager_shown=0;
	private String cid;
	private int tab_select;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments Bundle; cid goes into every request URL and tab_select picks the back
		// target.
		cid=getArguments().getString("cid");
		tab_select=getArguments().getInt("tab_select");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.main_weikan_second_fragment_layout, null);
		mInflater=LayoutInflater.from(getActivity());
		top_Layout=(RelativeLayout)view.findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		back_Button=(Button)view.findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		listView=(CustomListView)view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		title_ProgressBar=(ProgressBar)view.findViewById(R.id.title_progress);
		adapter=new MyBaseAdapter();
		listView.setAdapter(adapter);
		//初始化数据
		NetWork_List(0);
		return view;
	}
	/**
	 * The state argument selects the behaviour: 0 and 2 clear newslist_all on success, 5 appends,
	 * and each state has its own failure handling.
	 */
	private void NetWork_List(final int state) {
		// 初始化内容
		HttpUtils http = new HttpUtils();
		// pager_number is read when the URL is built, so callers must set it before calling.
		httpHandler = http
				.send(HttpRequest.HttpMethod.GET,
						"http://www.news-portal.example/index.php?app=api&mod=zsts&act=getonemagazinelist&cid="+cid+"&page="+pager_number+"&pagesize=20",
						new RequestCallBack<String>() {
							@Override
							public void onStart()
							{
								title_ProgressBar.setVisibility(View.VISIBLE);
								// Only a refresh puts the list header into its refreshing state
								// while the request runs.
								if (state==2) {
									listView.setState(CustomListView.REFRESHING);
									listView.changeHeaderViewByState();
								}
								super.onStart();
							}
							@Override
							public void onSuccess(String result) {
								title_ProgressBar.setVisibility(View.GONE);
								try {
									// A parse exception goes to the catch block, so on a load-more
									// a response that cannot be parsed is reported as the end of
									// the list.
									newslist_more=NewsParse.parse(result);
									// With 20 items shown, a load-more success gives 40 items,
									// while a refresh success leaves only the 20 new ones.
									if (state==0||state==2) {
										newslist_all.clear();
									}
									newslist_all.addAll(newslist_more);
									// Records this page as shown, so later failures roll back to
									// it.
									pager_shown=pager_number;
									adapter.notifyDataSetChanged();
									// Both completions run whatever the state, so any active
									// header or footer indicator is reset.
									listView.onRefreshComplete();
									listView.onLoadComplete();
								} catch (Exception e) {
									title_ProgressBar.setVisibility(View.GONE);
									// Any failed request leaves the page counter at the last page
									// shown, so the next load-more asks for the page after it.
									pager_number=pager_shown;
									if (state==0) {
										ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
									}else if (state==5) {
										listView.onLoadComplete();
										ToastUtil.showShortToast(MainActivity.newInstance(), "没有更多了");
									}else if (state==2) {
										listView.onRefreshComplete();
										ToastUtil.showShortToast(MainActivity.newInstance(), "刷新失败");
									}else {
										ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
									}
									
								}
								
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A network failure rolls back the page counter in the same way as
								// a parse failure.
								pager_number=pager_shown;
								title_ProgressBar.setVisibility(View.GONE);
								if (state==0) {
									ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
								}else if (state==5) {
									listView.onLoadComplete();
									ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败");
								}else if (state == 2) {
									listView.onRefreshComplete();
									ToastUtil
											.showShortToast(MainActivity.newInstance(), "刷新失败");
								}else {
									ToastUtil.showShortToast(MainActivity.newInstance(), "服务器获取数据失败");
									super.onFailure(error, msg);
								}
							}
						});
	}

	
	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, but the old items stay until the new page arrives.
		pager_number=1;
		NetWork_List(2);
	}

	@Override
	public void onLoad() {
		// The counter moves before the request; onFailure or the catch block moves it back if the
		// request fails.
		pager_number++;
		NetWork_List(5);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one ahead of the newslist_all indexes, which assumes one row sits
		// above the items in the list view.
		News news=newslist_all.get(position-1);
		// A row with a null ctype ignores the click. A ctype of "0" opens the picture detail with
		// a Discount built from the id, picture and title. Any other ctype opens the news detail
		// with the whole item.
		if (news.getCtype()!=null) {
			if (news.getCtype().equals("0")) {
				Discount discount=new Discount();
				discount.setCid(news.getCid());
				discount.setCpic(news.getCpic());
				discount.setCtitle(news.getCtitle());
				Intent intent=new Intent(getActivity(),PicturesDetailFragmentActivity.class);
				intent.putExtra("discount", discount);
				intent.putExtra("type", "2");
				startActivity(intent);
			}else {
				Intent intent=new Intent(getActivity(),NewsDetailFragmentActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top :
				// Reloads from page 1 and replaces the list if it succeeds.
				pager_number=1;
				NetWork_List(0);
			break;
			
		case R.id.back_button :
				
				// Only tab values 0, 3 and 4 have a back target; any other value makes the button
				// do nothing.
				if (tab_select==0) {
					MainHomeFragmentActivity.backFragment();
				}
				
				if (tab_select==3) {
					MainWeiKanFragmentActivity.backFragment();
				}
				
				if (tab_select==4) {
					MainLifeFragmentActivity.backFragment();
				}
			break;
		default:
			break;
		}
		

	}
	
	/**
	 * Backed directly by newslist_all, so every change to that list must be followed by
	 * notifyDataSetChanged. getItem returns the position, not the item.
	 */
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
		public int getItemViewType(int position) {
			// Position 0 gets its own view type, yet both types inflate the same layout, so the
			// split only keeps that row's recycled views in a separate pool.
			return position > 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows cache their child views in a ViewHolder tag, and recycled rows reuse it to
			// skip repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_list_item, null);
				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.imageView=(ImageView) convertView.findViewById(R.id.preview_imageview);
				holder.title_TextView=(TextView) convertView.findViewById(R.id.title_textview);
				holder.intro_TextView=(TextView) convertView.findViewById(R.id.desc_textview);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				holder.title_TextView.setText(newslist_all.get(position).getCtitle());
				holder.intro_TextView.setText(newslist_all.get(position).getCbrief());
				// Images are fetched only while the "load_image" preference is false or unset;
				// when it is true, the ImageView is left as it is.
				if (!PreferenceUtil.getInstance(getActivity()).getBoolean("load_image", false)) {
					ImageLoader.getInstance().displayImage(newslist_all.get(position).getCpic(), holder.imageView);
				}
				
				
			
				return convertView;
		}

		public class ViewHolder {
			public RelativeLayout relativeLayout;
			public ImageView imageView;
			public TextView title_TextView,intro_TextView;
		}
	}

}
