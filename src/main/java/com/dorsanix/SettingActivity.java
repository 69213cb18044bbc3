/*
 * Shows a five-row settings list: three checkbox rows keep preferences for image loading,
 * automatic screen brightness and push notifications, one row clears app files and cache, and one
 * row opens a share chooser. onCreate builds the rows through initView. A background thread then
 * sums the files directory into the shared size field and posts to handler, which refreshes the
 * adapter on the main thread. Row 3 reads size each time getView rebuilds it, so any refresh shows
 * the latest value. Clearing runs on another thread and posts message 2, which dismisses the
 * dialog opened by showDialog and resets size to zero.
 */
package com.dorsanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garsatix.tangshan.R;
import com.dorsanix.util.FileUtils;
import com.dorsanix.util.MyConstant;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ScreenBrightnessUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class SettingActivity extends Activity {
	private Context context;
	private ListView listView;
	private MyAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * One map per row with keys tv1 (header), tv2 (title) and tv3 (summary); the adapter gets a
	 * new list holding the same maps.
	 */
	LinkedList<HashMap<String, Object>> mList = new LinkedList<HashMap<String, Object>>();
	/**
	 * headers, titles and summaries are parallel: index i of each makes row i, and the loop runs over
	 * headers.length, so all three must keep the same length.
	 */
	private String[] headers = new String[] { "基础设置", "", "", "缓存设置", "友情提示" };
	private String[] titles = new String[] { "3G/2G下禁止加载图片",
			"亮度自动调节", "焦点新闻推送", "清空缓存及临时文件", "好友推荐" };
	private String[] summaries = new String[] { "非wifi环境下节省流量",
			"根据时间段调节相应亮度", "推送最新的新闻信息", "当前缓存7.33M",
			"如果您用的满意,请推荐给您的好友" };
	/**
	 * Byte count of the files directory, written by worker threads and read by getView; row 3
	 * shows 0.00KB until the first count arrives.
	 */
	long size = 0;
	/**
	 * Bytes per megabyte (1048576), used both as the threshold and as the divisor in
	 * sizeFormatNum2String.
	 */
	public static double pers = 1024.0d * 1024.0d;
	public TextView size_TextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		this.context = this;
		initView();

		// The directory walk runs off the main thread; only handler touches views. Message 0 means
		// success and 1 means failure, and both just refresh the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					size = getFileSize(context.getFilesDir());
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		for (int i = 0; i < headers.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", headers[i]);
			map.put("tv2", titles[i]);
			map.put("tv3", summaries[i]);
			mList.add(map);
		}
		adapter = new MyAdapter(this, new LinkedList<HashMap<String, Object>>(
				mList));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 to 2 flip the checkbox in the child view at the same index; setChecked
				// fires the listener installed in getView, which saves the preference.
				if (position == 0) {
					LinearLayout ll = (LinearLayout) listView.getChildAt(0);
					CheckBox cb = (CheckBox) ll
							.findViewById(R.id.settings_cb_item);
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
				} else if (position == 1) {
					LinearLayout ll = (LinearLayout) listView.getChildAt(1);
					CheckBox cb = (CheckBox) ll
							.findViewById(R.id.settings_cb_item);
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
				} else if (position == 2) {
					LinearLayout ll = (LinearLayout) listView.getChildAt(2);
					CheckBox cb = (CheckBox) ll
							.findViewById(R.id.settings_cb_item);
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
				} else if (position == 3) {
					// The dialog is created before the thread starts, so progressDialog is already
					// set when message 2 dismisses it.
					showDialog("正在清理");
					new Thread(new Runnable() {
						@Override
						public void run() {
							cleanFiles(SettingActivity.this);
							cleanInternalCache(SettingActivity.this);
							handler.sendEmptyMessage(2);
						}
					}).start();
				}
				// Row 4 builds a plain-text ACTION_SEND intent and wraps it in a chooser so the
				// user picks the target app.
				if (position == 4) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_TEXT,
							"最近用了一款很好的软件#掌上唐山#赶紧试试吧！");
					intent.putExtra(Intent.EXTRA_SUBJECT, "掌上唐山");
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, "分享"));
				}

			}

		});
	}

	/**
	 * Each getView call inflates a new row and ignores contentView, so the checkbox state and
	 * listener are set up from scratch every time.
	 */
	class MyAdapter extends BaseAdapter {
		private String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LinkedList<HashMap<String, Object>> mData;
		private Context context;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context,
				LinkedList<HashMap<String, Object>> mData) {
			this.mData = mData;
			this.context = context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(inflater);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.settings_list_item,
					null);
			TextView tv1 = (TextView) view
					.findViewById(R.id.settings_textView_item1);
			TextView tv2 = (TextView) view
					.findViewById(R.id.settings_textView_item2);
			TextView tv3 = (TextView) view
					.findViewById(R.id.settings_textView_item3);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.settings_cb_item);
			// Only rows 0, 3 and 4 have a non-empty headers entry, so only they show a section
			// header.
			if (position == 0 || position == 3 || position == 4) {
				tv1.setVisibility(View.VISIBLE);
				tv1.setText(mData.get(position).get("tv1").toString());
			} else {
				tv1.setVisibility(View.GONE);
			}
			// Rows 0 to 2 load their checkbox from preferences: load_image and brightmode default
			// to false, push_switch defaults to true. Rows 0 and 1 save the value they read back
			// unchanged. Row 2 also resumes or stops push to match the stored value.
			if (position < 3) {
				final int pos = position;
				checkBox.setVisibility(View.VISIBLE);
				if (pos == 0) {
					boolean isSel = PreferenceUtil.getInstance(
							SettingActivity.this).getBoolean("load_image",
							false);
					if (isSel) {
						PreferenceUtil.getInstance(SettingActivity.this)
								.saveBoolean("load_image", true);
						checkBox.setChecked(true);
					} else {
						PreferenceUtil.getInstance(SettingActivity.this)
								.saveBoolean("load_image", false);
						checkBox.setChecked(false);
					}
				}
				if (pos == 1) {
					boolean isSel = PreferenceUtil.getInstance(
							SettingActivity.this).getBoolean("brightmode",
							false);
					if (isSel) {
						PreferenceUtil.getInstance(SettingActivity.this)
								.saveBoolean("brightmode", true);
						checkBox.setChecked(true);
					} else {
						PreferenceUtil.getInstance(SettingActivity.this)
								.saveBoolean("brightmode", false);
						checkBox.setChecked(false);
					}
				}
				if (pos == 2) {
					boolean isSel = PreferenceUtil.getInstance(
							SettingActivity.this).getBoolean("push_switch",
							true);
					if (isSel) {
						JPushInterface
								.resumePush(getApplicationContext());
						checkBox.setChecked(true);
					} else {
						JPushInterface.stopPush(getApplicationContext());
						checkBox.setChecked(false);
					}
				}

				// The listener is attached after the initial setChecked calls, so loading a row
				// does not count as a user change; pos is the captured row index.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (pos == 0) {
							if (isChecked) {
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("load_image", true);
							} else {
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("load_image", false);
							}
						} else if (pos == 1) {
							if (isChecked) {
								// Checking row 1 switches the system brightness mode to automatic.
								// Unchecking switches it to manual and applies
								// MyConstant.CUR_BRIGHT. The cast to Activity holds because this
								// context is the SettingActivity passed in from initView.
								ScreenBrightnessUtil.setScreenMode(context,
										Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("brightmode", true);
							} else {
								ScreenBrightnessUtil
										.setScreenMode(
												context,
												Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
								ScreenBrightnessUtil.setScreenBrightness(
										(Activity) context,
										MyConstant.CUR_BRIGHT);
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("brightmode", false);
							}
						} else if (pos == 2) {
							if (isChecked) {
								JPushInterface.resumePush(getApplicationContext());
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("push_switch", true);
							} else {
								JPushInterface.stopPush(getApplicationContext());
								PreferenceUtil.getInstance(SettingActivity.this)
										.saveBoolean("push_switch", false);
							}
						}
					}
				});
			} else {
				checkBox.setVisibility(View.GONE);
			}
			tv2.setText(mData.get(position).get("tv2").toString());
			tv3.setText(mData.get(position).get("tv3").toString());
			if (position == 3) {
				// This keeps a reference to row 3's size text, updated on every rebuild of that
				// row.
				size_TextView = tv3;
				tv3.setText("当前缓存" + sizeFormatNum2String(size));
			}
			return view;
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
			// After clearing, size is set to zero rather than counted again, so row 3 shows
			// 0.00KB.
			if (msg.what == 2) {
				progressDialog.dismiss();
				size = 0;
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * 获取目录文件大小
	 * 
	 * @param f
	 * @return
	 */
	public long getFileSize(File f) throws Exception {
		// Adds up file lengths and recurses into subdirectories. For example, two files of 100 and
		// 300 bytes plus a subdirectory holding one 50-byte file gives 450. If listFiles returns
		// null, the loop throws, and onCreate catches that and sends message 1.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		System.out.println("总大小为---》" + size);
		return size;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String sizeFormatNum2String(long fileS) {
		String fileSizeString = "";
		// Sizes above 1048576 bytes are shown in megabytes, anything else in kilobytes. For
		// example, 1572864 gives 1.50M, 2048 gives 2.00KB, and exactly 1048576 gives 1024.00KB.
		// String.format uses the default locale, so the decimal separator can vary.
		if (fileS > pers) {
			fileSizeString = String.format("%.2f", fileS / pers) + "M";
		}
		if (fileS <= pers) {
			fileSizeString = String.format("%.2f", fileS / 1024.00) + "KB";
		}
		return fileSizeString;
	}

	/**
	 * 清除本应用内部缓存(/data/data/com.xxx.xxx/files)
	 * 
	 * @param context
	 */
	public void cleanFiles(Context context) {
		// Passes the files directory, the same one getFileSize measures, to FileUtils.deleteFile.
		FileUtils.deleteFile(context.getFilesDir());
	}

	/**
	 * --清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
	 * 
	 * @param context
	 */
	public void cleanInternalCache(Context context) {
		// Passes the cache directory to FileUtils.deleteFile; getFileSize does not include it in
		// size.
		FileUtils.deleteFile(context.getCacheDir());
	}

	/**
	 * Each call creates a new spinner dialog and replaces the field, so message 2 dismisses only
	 * the most recent one.
	 */
	private void showDialog(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

}
