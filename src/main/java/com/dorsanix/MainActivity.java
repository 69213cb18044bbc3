/*
 * Hosts the app's five sections as child activities inside a TabHost, with a row of radio buttons
 * choosing which one shows. Startup also sets up the image loader and push service, and sends the
 * device id to the server. It also fetches the current splash picture and saves it as
 * login_first_image.png, which the splash screen shows on its next start. A serializable "news"
 * extra, from a notification, opens the detail screen whether it arrives in onCreate or
 * onNewIntent. Lifecycle calls are forwarded to the LocalActivityManager so the child activities
 * follow this one. The back key is intercepted to ask before quitting.
 */
package com.dorsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.FocusImageList;
import com.dorsanix.dao.News;
import com.dorsanix.parse.ErrorParse;
import com.dorsanix.parse.FocusImageParse;
import com.dorsanix.util.BitmapUtils;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: MainActivity
 * @Description: 软件主界面
 * 
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	private Intent first_Intent, second_Intent, third_Intent, fourth_Intent, fifth_Intent;

	private RadioButton radioButton0, radioButton1, radioButton2, radioButton3, radioButton4;

	private TabHost tabHost;

	LocalActivityManager lam;

	/**
	 * Static reference set in onCreate; newInstance returns the most recently created instance, or
	 * null before any onCreate.
	 */
	private static MainActivity instance;

	public static MainActivity newInstance() {
		return instance;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when this activity already exists and gets a new intent; without a "news" extra
		// nothing extra happens.
		News news = (News) intent.getSerializableExtra("news");
		if (news != null) {
			LogUtil.d("MainActivity", "onNewIntent点击通知栏打开详情页");
			Intent mIntent = new Intent(this, NewsDetailFragmentActivity.class);
			mIntent.putExtra("news", news);
			this.startActivity(mIntent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		// Must precede Load_Pic, whose success callback uses ImageLoader.getInstance().
		new ImageLoadConfig().init(this.getFilesDir());// 初始化imageLoader
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The manager gets this activity's saved state before tabHost.setup, and setup must come
		// before any addTab that uses an Intent as content.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		first_Intent = new Intent(this, MainHomeFragmentActivity.class);
		second_Intent = new Intent(this, MainNewsFragmentActivity.class);
		third_Intent = new Intent(this, MainDiscountFragmentActivity.class);
		fourth_Intent = new Intent(this, MainWeiKanFragmentActivity.class);
		fifth_Intent = new Intent(this, MainLifeFragmentActivity.class);
		radioButton0 = (RadioButton) findViewById(R.id.radio_button0);
		radioButton0.setOnCheckedChangeListener(this);
		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton1.setOnCheckedChangeListener(this);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton2.setOnCheckedChangeListener(this);
		radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		radioButton3.setOnCheckedChangeListener(this);
		radioButton4 = (RadioButton) findViewById(R.id.radio_button4);
		radioButton4.setOnCheckedChangeListener(this);
		// Runs after the listeners are attached; checking radioButton0 triggers onCheckedChanged
		// and selects A_TAB.
		setupIntent();
		initPush();
		Load_Pic();// 加载登录画面
		Addtoken();// 上传设备号
		News news = (News) getIntent().getSerializableExtra("news");
		if (news != null) {
			LogUtil.d("MainActivity", "onCreate点击通知栏打开详情页");
			Intent mIntent = new Intent(this, NewsDetailFragmentActivity.class);
			mIntent.putExtra("news", news);
			this.startActivity(mIntent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag("D_TAB");
				break;
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag("E_TAB");
				break;
			}
		}
	}

	private void setupIntent() {
		tabHost.addTab(buildTabSpec("A_TAB", R.string.app_name, R.drawable.ic_launcher, first_Intent));
		tabHost.addTab(buildTabSpec("B_TAB", R.string.app_name, R.drawable.ic_launcher, second_Intent));
		tabHost.addTab(buildTabSpec("C_TAB", R.string.app_name, R.drawable.ic_launcher, third_Intent));
		tabHost.addTab(buildTabSpec("D_TAB", R.string.app_name, R.drawable.ic_launcher, fourth_Intent));
		tabHost.addTab(buildTabSpec("E_TAB", R.string.app_name, R.drawable.ic_launcher, fifth_Intent));
		radioButton0.setChecked(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// The label and icon arguments are not applied; the indicator is left empty because the
		// radio buttons drive tab changes.
		return this.tabHost.newTabSpec(tag).setIndicator(null, null).setContent(content);
	}

	private void initPush() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read on a background thread; the default of true means push is resumed unless
				// push_switch has been stored as false.
				if (PreferenceUtil.getInstance(MainActivity.this).getBoolean("push_switch", true)) {
					LogUtil.d("MainActivity", "绑定极光推送");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					LogUtil.d("MainActivity", "不绑定极光推送");
				}
			}
		}).start();
	}

	private void Load_Pic() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.portal.example/index.php?app=api&mod=zsts&act=getloadpic", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogUtil.d("MainActivity", "开始加载登陆画面");
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				try {
					FocusImageList focusImageList = FocusImageParse.parse(json);
					// Only the first entry's cpic is used; an empty list leaves the saved splash
					// picture unchanged, and a parse error is only logged.
					if (focusImageList.getData().size() > 0) {
						ImageLoader.getInstance().loadImage(focusImageList.getData().get(0).getCpic(), new loadloginImageview());
					}
				} catch (Exception e) {
					LogUtil.d("MainActivity", "加载登陆画面------失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("MainActivity", "加载登陆画面------失败");
				super.onFailure(error, msg);
			}

		});

	}

	/**
	 * 上传设备号
	 */
	private void Addtoken() {
		// 获取设备ID
		TelephonyManager tm = (TelephonyManager) MainActivity.this.getSystemService(TELEPHONY_SERVICE);
		// The id is concatenated straight into the query, so a null id is sent as the text "null".
		String id = tm.getDeviceId();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.portal.example/index.php?app=api&mod=zsts&act=addtoken&type=android&token=" + id,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						LogUtil.d("MainActivity", "上传设备号");
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						try {
							com.dorsanix.dao.Error error = ErrorParse.parse(json);
							// An error code of "0" counts as success; a null code throws inside
							// the try and is logged as a failure.
							if (error.getErrorCode().equals("0")) {
								LogUtil.d("MainActivity", "上传设备号------成功");
							} else {
								LogUtil.d("MainActivity", "上传设备号------失败");
							}
						} catch (Exception e) {
							LogUtil.d("MainActivity", "上传设备号------失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("MainActivity", "上传设备号------失败");
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * Writes the downloaded bitmap to the same files-directory path that LoginFirstScreen decodes,
	 * so the new picture appears from the next launch.
	 */
	class loadloginImageview implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			BitmapUtils.saveMyBitmap(getFilesDir().getAbsolutePath() + "/", "login_first_image.png", bitmap);
			LogUtil.d("MainActivity", "加载登陆画面------完成");
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	@Override
	protected void onPause() {
		// Passing isFinishing lets the manager tell the child activities whether this pause leads
		// to destruction.
		lam.dispatchPause(this.isFinishing());
		// 友盟页面统计
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		lam.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		lam.dispatchResume();
		// 友盟页面统计
		super.onResume();
		MobclickAgent.onResume(this);
		// 极光推送
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		// Runs on every resume, not only the first.
		JPushInterface.init(this); // 初始化 JPush
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is handled; key-up and all other keys go to super. Tabs 1 and
		// 2 always ask to quit. Tabs 0, 3 and 4 ask only when their section's static
		// current_number is 0. For example, tab 3 with current_number 2 falls through to super, so
		// the child handles Back.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			LogUtil.d("MainActivity", "返回键被拦截");
			if (tabHost.getCurrentTab() == 0) {
				if (MainHomeFragmentActivity.current_number == 0) {
					ClostAllFragment();
					return true;
				}
			}
			if (tabHost.getCurrentTab() == 1) {
				ClostAllFragment();
				return true;
			}
			if (tabHost.getCurrentTab() == 2) {
				ClostAllFragment();
				return true;
			}
			if (tabHost.getCurrentTab() == 3) {
				if (MainWeiKanFragmentActivity.current_number == 0) {
					ClostAllFragment();
					return true;
				}
			}
			if (tabHost.getCurrentTab() == 4) {
				if (MainLifeFragmentActivity.current_number == 0) {
					ClostAllFragment();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void ClostAllFragment() {
		// Cancel only closes the dialog; confirm finishes this activity, which also destroys the
		// hosted tab activities through onDestroy.
		new AlertDialog.Builder(this).setTitle("退出确认").setMessage("确定退出程序？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).show();
	}

}
