/*
 * Builds a subscription manager screen with a three-entry left menu and a right pane whose list
 * follows the selected entry. Entry 0 shows the user's subscriptions, held in subchannels and the
 * "Subchannel" database, in a DragListView. Entry 1 shows the channels with cid "9" from a cached
 * or freshly fetched subchannel JSON, and entry 2 shows a search box with its results. Check boxes
 * in entries 1 and 2 add or remove subscriptions in the list and the database together, while the
 * list helpers of Myself_ListAdapter change only the list, and onDestroy rewrites the table from
 * the list in its current order. Row clicks open a page or push a fragment through the static
 * FragmentManager.
 */
package com.dorsanix;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.News;
import com.dorsanix.dao.SearchChannel;
import com.dorsanix.dao.Subchannel;
import com.dorsanix.dao.SubchannelData;
import com.dorsanix.dao.SubchannelList;
import com.dorsanix.parse.SearchChannelParse;
import com.dorsanix.parse.SubchannelParse;
import com.dorsanix.ui.DragListView;
import com.dorsanix.util.ACache;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DragListViewActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static so changeFragment and backFragment can be called without an instance; it is set in
	 * onCreate, so those calls need an activity created first and then use the most recently
	 * created one.
	 */
	public static FragmentManager fm;
	/**
	 * Back-stack entry count, read right after each changeFragment commit.
	 */
	public static int current_number;
	private RelativeLayout top_Layout;
	private ProgressBar title_ProgressBar;
	private Button back_Button;
	private LinearLayout search_Layout;
	private EditText search_EditText;
	private Button seach_Button;
	private ListView left_ListView;
	private ListView weikan_ListView;
	private DragListView right_ListView;
	private LayoutInflater inflater;
	/**
	 * Index into left_Strings of the shown pane, 0 to 2; it starts from the "left_select" intent
	 * extra and decides which list the right pane and Right_ItemListener use.
	 */
	private int left_select = 0;
	private String[] left_Strings = { "我的订阅", "便民订阅", "其他订阅" };
	private Left_Adapter left_Adapter;
	private Myself_ListAdapter myself_ListAdapter;
	private BianMin_Adapter bianmin_Adapter;
	private Search_Adapter search_Adapter;
	/**
	 * The subscriptions: read from the database on create, changed by check boxes, delete icons
	 * and the adapter helpers, and saved back in this order in onDestroy. Search_Adapter and
	 * BianMin_Adapter read it to tick their boxes.
	 */
	private List<Subchannel> subchannels = new ArrayList<Subchannel>();
	private List<Subchannel> WeiKan_subchannels = new ArrayList<Subchannel>();
	/**
	 * Rows of the cid "9" channel; replaced, not merged, each time a cache or network reply is
	 * parsed.
	 */
	private List<Subchannel> BianMin_subchannels = new ArrayList<Subchannel>();
	/**
	 * Replaced by each search whose reply parses.
	 */
	private List<SearchChannel> Search_subchannels = new ArrayList<SearchChannel>();
	private DbUtils db;
	private String Tag = "DragListViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appnavigation);
		fm = getSupportFragmentManager();
		left_select = getIntent().getIntExtra("left_select", 0);
		inflater = getLayoutInflater();
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		top_Layout.setOnClickListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		search_Layout = (LinearLayout) findViewById(R.id.search_layout);
		search_EditText = (EditText) findViewById(R.id.search_content);
		seach_Button = (Button) findViewById(R.id.search_button);
		seach_Button.setOnClickListener(this);
		left_ListView = (ListView) findViewById(R.id.left_listview);
		left_Adapter = new Left_Adapter();
		bianmin_Adapter = new BianMin_Adapter();
		search_Adapter = new Search_Adapter();
		left_ListView.setAdapter(left_Adapter);
		left_ListView.setOnItemClickListener(new Left_ItemListener());
		weikan_ListView = (ListView) findViewById(R.id.weikan_listview);
		weikan_ListView.setOnItemClickListener(new Right_ItemListener());
		right_ListView = (DragListView) findViewById(R.id.myself_listview);
		// Myself_ListAdapter is only created when the database opens and reads; on DbException the
		// drag list gets no adapter and myself_ListAdapter stays null.
		try {
			db = DbUtils.create(this, "Subchannel");
			db.configDebug(true);
			subchannels = db.findAll(Selector.from(Subchannel.class));
			// findAll can return null; an empty list keeps the later size() and add() calls
			// working.
			if (subchannels == null) {
				subchannels = new ArrayList<Subchannel>();
			}
			myself_ListAdapter = new Myself_ListAdapter();
			right_ListView.setAdapter(myself_ListAdapter);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Any nonzero start index shows the BianMin list with the search box hidden; its rows stay
		// empty until Loading fills BianMin_subchannels.
		if (left_select != 0) {
			weikan_ListView.setVisibility(View.VISIBLE);
			right_ListView.setVisibility(View.GONE);
			search_Layout.setVisibility(View.GONE);
			weikan_ListView.setAdapter(bianmin_Adapter);
			bianmin_Adapter.notifyDataSetChanged();
		}
		// Cached data is shown first, then the network is asked.
		Loading();
	}

	/**
	 * Cached JSON is parsed and sorted into the cid "8" and "9" lists so entry 1 can show rows
	 * before the request returns. The request is sent whether or not a cache exists, and its reply
	 * replaces both lists. Only entry 1 shows these rows, so its adapter is the one refreshed.
	 */
	public void Loading() {
		String Cache = ACache.get(this).getAsString("subchannel.json");
		if (Cache != null) {
			LogUtil.d(Tag, "有缓存文件");
			SubchannelData subchannelData = SubchannelParse.parse(Cache);
			List<SubchannelList> subchannelList = subchannelData.getData();
			// If several entries share a cid, the last one wins.
			for (int i = 0; i < subchannelList.size(); i++) {
				if (subchannelList.get(i).getCid().equals("8")) {
					WeiKan_subchannels = subchannelList.get(i).getSubchannel();
				}
				if (subchannelList.get(i).getCid().equals("9")) {
					BianMin_subchannels = subchannelList.get(i).getSubchannel();
				}

			}
			if (left_select == 1) {
				bianmin_Adapter.notifyDataSetChanged();
			}
		}
		NetWork_Subchannel();
	}

	/**
	 * Fetches the channel list with GET, at start and again on each click of the top bar. The
	 * progress bar shows from onStart until success or failure.
	 */
	private void NetWork_Subchannel() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.portal.example/index.php?app=api&mod=zsts&act=getsubchannel",
				new RequestCallBack<String>() {
					public void onStart() {
						title_ProgressBar.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						try {
							title_ProgressBar.setVisibility(View.GONE);
							SubchannelData subchannelData = SubchannelParse
									.parse(json);
							List<SubchannelList> subchannelList = subchannelData
									.getData();
							// Same sorting as in Loading.
							for (int i = 0; i < subchannelList.size(); i++) {
								if (subchannelList.get(i).getCid().equals("8")) {
									WeiKan_subchannels = subchannelList.get(i)
											.getSubchannel();
								}
								if (subchannelList.get(i).getCid().equals("9")) {
									BianMin_subchannels = subchannelList
											.get(i).getSubchannel();
								}
								
							}
							// Only a reply that parsed is cached, as Loading() reads it on the next
							// visit.
							ACache.get(DragListViewActivity.this).put(
									"subchannel.json", json);
							if (left_select == 1) {
								bianmin_Adapter.notifyDataSetChanged();
							}
							
						} catch (Exception e) {
							title_ProgressBar.setVisibility(View.GONE);
							ToastUtil.showShortToast(
									MainActivity.newInstance(),
									"获取数据失败，点击标题栏刷新");
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						title_ProgressBar.setVisibility(View.GONE);
						ToastUtil.showShortToast(MainActivity.newInstance(),
								"获取数据失败，点击标题栏刷新");
						super.onFailure(error, msg);
					}

				});
	}

	/**
	 * Draws the three menu entries; each call inflates a fresh view, and the row equal to
	 * left_select gets the checked background.
	 */
	class Left_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return left_Strings.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(
					R.layout.appnavigation_list_left_item, null);
			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.item_layout);
			TextView name_TextView = (TextView) view.findViewById(R.id.name);
			name_TextView.setText(left_Strings[position]);
			if (left_select == position) {
				layout.setBackgroundResource(R.drawable.left_rbtn_checked);
			} else {
				layout.setBackgroundDrawable(new BitmapDrawable());
			}
			return view;
		}

	}

	/**
	 * Switches the right pane: entry 0 shows the drag list, entry 1 the BianMin list, entry 2 the
	 * search box with the search adapter on the same weikan list view. Clicking the entry already
	 * selected does nothing.
	 */
	class Left_ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (left_select != position) {
				left_select = position;
				left_Adapter.notifyDataSetChanged();
				if (position == 0) {
					weikan_ListView.setVisibility(View.GONE);
					right_ListView.setVisibility(View.VISIBLE);
					search_Layout.setVisibility(View.GONE);
					right_ListView.setAdapter(myself_ListAdapter);
					myself_ListAdapter.notifyDataSetChanged();
				}
				if (position == 1) {
					weikan_ListView.setVisibility(View.VISIBLE);
					right_ListView.setVisibility(View.GONE);
					search_Layout.setVisibility(View.GONE);
					weikan_ListView.setAdapter(bianmin_Adapter);
					bianmin_Adapter.notifyDataSetChanged();
				}
				// No refresh call is made; Search_subchannels is kept between switches, so the
				// last results reappear.
				if (position == 2) {
					weikan_ListView.setVisibility(View.VISIBLE);
					right_ListView.setVisibility(View.GONE);
					search_Layout.setVisibility(View.VISIBLE);
					left_ListView.setVisibility(View.VISIBLE);
					weikan_ListView.setAdapter(search_Adapter);
				}
			}
		}
	}

	/**
	 * Lists search results and lets each be subscribed or unsubscribed with its check box.
	 */
	class Search_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Search_subchannels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.appnavigation_list_item, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.preview_imageview);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so the box is unchecked first and checked again only when the
			// search cid matches a subscribed scid. Both sides are compared as strings. The old
			// row's listener is let go first, or these calls would unsubscribe or resubscribe it.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			for (int i = 0; i < subchannels.size(); i++) {
				if (subchannels.get(i).getScid()
						.equals(Search_subchannels.get(position).getCid())) {
					holder.checkBox.setChecked(true);
				}
			}
			holder.checkBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// A search result becomes a new Subchannel: cid is the scid, ctitle
							// the name, cpic the icon, curl the page.
							Subchannel subchannel = new Subchannel();
							subchannel.setScid(Search_subchannels.get(position)
									.getCid());
							subchannel.setScname(Search_subchannels.get(
									position).getCtitle());
							subchannel.setScicon(Search_subchannels.get(
									position).getCpic());
							subchannel.setSurl(Search_subchannels
									.get(position).getCurl());
							// The id is one above the new size: with 3 subscriptions, adding gives
							// size 4 and id 5. onDestroy renumbers all ids to 1..n.
							if (isChecked) {
								subchannels.add(subchannel);
								subchannel.setId(subchannels.size() + 1);
								try {
									db.save(subchannel);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							else {
								// Every entry with the same scid is removed from database and
								// list; i-- revisits the index a removal shifted into, so with
								// matches at 1 and 2, removing 1 moves the other to 1 and it is
								// removed next.
								try {
									for (int i = 0; i < subchannels.size(); i++) {
										if (subchannels.get(i).getScid()
												.equals(subchannel.getScid())) {
											db.delete(subchannels.get(i));
											subchannels.remove(subchannels
													.get(i));
											i--;
										}
									}
								} catch (DbException e) {
									e.printStackTrace();
								}

							}
						}
					});
			holder.mTextView.setText(Search_subchannels.get(position)
					.getCtitle());
			// When the "load_image" preference is true, no image is requested for the row.
			boolean change = PreferenceUtil.getInstance(
					DragListViewActivity.this).getBoolean("load_image", false);// 无图模式
			if (!change) {
				ImageLoader.getInstance().displayImage(
						Search_subchannels.get(position).getCpic(),
						holder.mImageView);
			}
			return convertView;
		}

		class ViewHolder {
			TextView mTextView;
			ImageView mImageView;
			CheckBox checkBox;

		}
	}

	/**
	 * Lists the cid "9" channels with the same check-box subscribe logic as Search_Adapter.
	 */
	class BianMin_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return BianMin_subchannels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.appnavigation_list_item, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.preview_imageview);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here ids are compared as integers after trimming, so " 12" matches "12". A scid that
			// is not a number throws NumberFormatException. As in Search_Adapter, the recycled
			// box lets go of the old row's listener and is unchecked first.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			for (int i = 0; i < subchannels.size(); i++) {
				if (Integer.parseInt(subchannels.get(i).getScid().trim()) == Integer
						.parseInt(BianMin_subchannels.get(position).getScid()
								.trim())) {
					holder.checkBox.setChecked(true);
				}
			}
			holder.checkBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The list element itself is added, so the same object sits in both
							// lists and setId changes it in both.
							Subchannel subchannel = BianMin_subchannels
									.get(position);
							if (isChecked) {
								subchannels.add(subchannel);
								subchannel.setId(subchannels.size() + 1);
								try {
									db.save(subchannel);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							else {
								// Removal compares scid strings exactly, not as trimmed integers
								// like the tick check above.
								try {
									for (int i = 0; i < subchannels.size(); i++) {
										if (subchannels.get(i).getScid()
												.equals(subchannel.getScid())) {
											db.delete(subchannels.get(i));
											subchannels.remove(subchannels
													.get(i));
											i--;
										}
									}
								} catch (DbException e) {
									e.printStackTrace();
								}

							}
						}
					});
			holder.mTextView.setText(BianMin_subchannels.get(position)
					.getScname());
			boolean change = PreferenceUtil.getInstance(
					DragListViewActivity.this).getBoolean("load_image", false);// 无图模式
			if (!change) {
				ImageLoader.getInstance().displayImage(
						BianMin_subchannels.get(position).getScicon(),
						holder.mImageView);
			}
			return convertView;
		}

		class ViewHolder {
			TextView mTextView;
			ImageView mImageView;
			CheckBox checkBox;

		}
	}

	/**
	 * Adapter for the drag list; its helper methods change only subchannels and redraw, leaving
	 * the database to onDestroy, while the delete icon in each row also deletes that row from the
	 * database.
	 */
	public class Myself_ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return subchannels.size();
		}

		@Override
		public Subchannel getItem(int i) {
			return subchannels.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position serves as id.
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drag_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.delete_item_name);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.delete_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position is fixed when the row is bound; after a removal notifyDataSetChanged
			// rebinds the rows, so later clicks use the new positions.
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						db.delete(subchannels.get(position));
						subchannels.remove(subchannels.get(position));
						notifyDataSetChanged();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			holder.mTextView.setText(subchannels.get(position).getScname());
			return convertView;
		}

		class ViewHolder {
			TextView mTextView;
			ImageView mImageView;

		}

		/**
		 * Swaps the item with the one above; at 0 nothing happens. With [A, B, C], up(2) gives [A,
		 * C, B].
		 */
		public void up(int postion) {
			if (postion != 0) {
				Subchannel nameUpData = subchannels.get(postion);// 当前项数据
				Subchannel nameDownData = subchannels.get(postion - 1);// 上一项数据
				subchannels.set(postion, nameDownData);
				subchannels.set(postion - 1, nameUpData);
				notifyDataSetChanged();
			}
		}

		/**
		 * Swaps the item with the one below; the last item stays. down(0) on [A, B, C] gives [B,
		 * A, C].
		 */
		public void down(int position) {
			if (position != subchannels.size() - 1) {
				Subchannel nameDownData = subchannels.get(position);
				Subchannel nameUpData = subchannels.get(position + 1);
				subchannels.set(position, nameUpData);
				subchannels.set(position + 1, nameDownData);
				notifyDataSetChanged();
			}
		}

		/**
		 * Positions past the end are ignored.
		 */
		public void deleteItem(int position) {
			if (position <= subchannels.size() - 1) {
				subchannels.remove(position);
				notifyDataSetChanged();
			}
		}

		public void deleteAll() {
			subchannels.clear();
			notifyDataSetChanged();
		}

		/**
		 * The given list becomes subchannels itself, so every adapter and onDestroy then use it.
		 */
		public void updateData(List<Subchannel> nameData) {
			subchannels = nameData;
			notifyDataSetChanged();
		}

		public void remove(Subchannel o) {
			subchannels.remove(o);
			notifyDataSetChanged();
		}

		/**
		 * position can be 0 to size; other values make List.add throw IndexOutOfBoundsException.
		 */
		public void insert(Subchannel o, int position) {
			subchannels.add(position, o);
			notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Persists the final order: the table is deleted with no condition, then each list entry
		// is saved with id i + 1, so ids run 1..n in list order. If myself_ListAdapter is null
		// nothing is saved. The home screen is then asked to reload its subscriptions; a
		// DbException skips the rest, including that reload.
		try {
			db.delete(Subchannel.class, null);
			if (myself_ListAdapter != null) {
				for (int i = 0; i < subchannels.size(); i++) {
					LogUtil.d(Tag, myself_ListAdapter.getItem(i).getScname());
					Subchannel subchannel = myself_ListAdapter.getItem(i);
					subchannel.setId(i + 1);
					db.save(subchannel);
				}
			}
			MainHomeFragmentActivity.newInstance().Update_Subchannel();
		} catch (DbException e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// Tapping the top bar refetches the channels; the search button needs non-blank trimmed
		// text, otherwise a toast asks for input.
		switch (v.getId()) {
		case R.id.top:
			NetWork_Subchannel();
			break;

		case R.id.back_button:
			finish();
			break;
		case R.id.search_button:
			if (!search_EditText.getText().toString().trim().equals("")) {
				Search(search_EditText.getText().toString().trim());
			} else {
				ToastUtil.showShortToast(this, "请输入查询内同");
			}
			break;
		}

	}

	/**
	 * Sends the trimmed query, encoded with Uri.encode, as the cid parameter; a reply that fails
	 * to parse shows a toast that no such subscription exists and keeps the old results.
	 */
	private void Search(String string) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.portal.example/index.php?app=api&mod=zsts&act=getothercontent&cid="
						+ Uri.encode(string),
				new RequestCallBack<String>() {
					public void onStart() {
						title_ProgressBar.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						try {
							System.out.println(json);
							title_ProgressBar.setVisibility(View.GONE);
							Search_subchannels = SearchChannelParse.parse(json);
							search_Adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							title_ProgressBar.setVisibility(View.GONE);
							ToastUtil.showShortToast(
									MainActivity.newInstance(), "没有该订阅信息");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						title_ProgressBar.setVisibility(View.GONE);
						ToastUtil.showShortToast(MainActivity.newInstance(),
								"查询失败");
						super.onFailure(error, msg);
					}

				});

	}

	/**
	 * Adds f over R.id.fragment_content on the back stack, so backFragment pops it; needs fm set
	 * by onCreate.
	 */
	public static void changeFragment(Fragment f) {

		changeFragment(f, false);
	}

	/**
	 * Uses add, not replace, so earlier fragments stay under the new one. init false puts the step
	 * on the back stack, and the only caller passes false. commitAllowingStateLoss lets the commit
	 * go through even after the state is saved.
	 */
	private static void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_content, f);
		if (!init)
			ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
		current_number = fm.getBackStackEntryCount();
	}

	/**
	 * Pops the last fragment added through changeFragment.
	 */
	public static void backFragment() {
		fm.popBackStack();
	}

	class Right_ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Subchannel subchannel = null;
			// Tab 1 rows are BianMin entries; tab 2 rows are search results, taken as entries with
			// their cid and page.
			if (left_select == 1) {
				subchannel = BianMin_subchannels.get(position);
			} else {
				subchannel = new Subchannel();
				subchannel.setScid(Search_subchannels.get(position).getCid());
				subchannel.setSurl(Search_subchannels.get(position).getCurl());
			}
			// Any page URL other than "nourl" opens NewsDetailFragmentActivity with a News holding
			// only that URL; "nourl" opens the channel's second-level view as a fragment with its
			// cid and tab 0. A null surl throws here.
			if (!subchannel.getSurl().equals("nourl")) {
				Intent intent = new Intent(DragListViewActivity.this,
						NewsDetailFragmentActivity.class);
				News news = new News();
				news.setCurl(subchannel.getSurl());
				intent.putExtra("news", news);
				startActivity(intent);
			} else {
				MainWeikanSecondFragmentActivity mainWeikanSecondFragmentActivity = new MainWeikanSecondFragmentActivity();
				Bundle bundle = new Bundle();
				bundle.putString("cid", subchannel.getScid());
				bundle.putInt("tab_select", 0);
				mainWeikanSecondFragmentActivity.setArguments(bundle);
				changeFragment(mainWeikanSecondFragmentActivity);

			}
		}

	}
}
