/*
 * Shows the pictures of one Discount item in a ViewPager, fetching their list over HTTP with the
 * intent's "type" and the discount's cid. The parsed list in pictureslist_all drives the adapter,
 * and each page change updates old_postition and an "n/total" counter. The share, save and
 * previous/next buttons all read old_postition, and share and save copy that page's ImageView from
 * imageViews. The "all" button opens PicturesAllDetailFragmentActivity for a result and jumps to
 * the position it returns. onCreate stores the activity in a static field returned by newInstance,
 * and the image memory cache is cleared on both create and destroy.
 */
package com.dorsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.Discount;
import com.dorsanix.dao.Picture;
import com.dorsanix.parse.PictureParse;
import com.dorsanix.util.BitmapUtils;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;


public class PicturesDetailFragmentActivity extends Activity {
	private ViewPager viewPager;
	private Bitmap share_Bitmap;
	private ProgressBar title_ProgressBar;
	private Button back_Button;
	private Button download_Button;
	private Button share_Button;
	private Button last_Button;
	private Button next_Button;
	private Button look_all_Button;
	private ImageView imageView;
	private LayoutInflater layoutInflater;
	private UMSocialService mController;
	private Discount discount;
	private String Tag = "PicturesDetailFragmentActivity";
	private String cid;
	private String type;
	private int page_number = 1;
	private TextView page_index_TextView;
	/**
	 * Index of the page being shown, starting at 0; onPageSelected and onActivityResult set it.
	 */
	private int old_postition = 0;
	private List<Picture> picturelist_more = new ArrayList<Picture>();
	/**
	 * Each successful parse replaces the list as a whole rather than appending to it.
	 */
	public List<Picture> pictureslist_all = new ArrayList<Picture>();
	/**
	 * Holds each page's ImageView at its pager position, so share and save can find the current
	 * page's image.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private boolean iscollect = false;
	private MyAdapter adapter;
	/**
	 * The most recently created activity; newInstance returns null until some onCreate has run.
	 */
	private static PicturesDetailFragmentActivity instance;

	/**
	 * Message 0 shows the pager and buttons and refreshes the adapter and counter; message 1 only
	 * shows the pager and hides the progress bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				title_ProgressBar.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				download_Button.setVisibility(View.VISIBLE);
				share_Button.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				page_index_TextView.setText((old_postition + 1)
						+ "/" + pictureslist_all.size());
				break;
			case 1:
				viewPager.setVisibility(View.VISIBLE);
				title_ProgressBar.setVisibility(View.GONE);
				break;
			}
		}

	};

	public static PicturesDetailFragmentActivity newInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_detail_layout);
		instance = this;
		// Clears cached bitmaps from earlier screens before this gallery loads its own.
		ImageLoader.getInstance().clearMemoryCache();
		layoutInflater = getLayoutInflater();
		discount = (Discount) this.getIntent().getSerializableExtra("discount");
		type = this.getIntent().getStringExtra("type");
		cid = discount.getCid();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		back_Button = (Button) this.findViewById(R.id.back_button);
		share_Button = (Button) this.findViewById(R.id.share_button);
		last_Button = (Button) this.findViewById(R.id.last_button);
		next_Button = (Button) this.findViewById(R.id.next_button);
		download_Button = (Button) this.findViewById(R.id.download_button);
		title_ProgressBar = (ProgressBar) this.findViewById(R.id.title_progress);
		look_all_Button = (Button) this.findViewById(R.id.all_button);
		look_all_Button.setOnClickListener(new Button_Listener());
		page_index_TextView = (TextView) this.findViewById(R.id.page_number);
		// The adapter is set before the fetch, so the pager starts with zero pages until data
		// arrives.
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		back_Button.setOnClickListener(new Button_Listener());
		share_Button.setOnClickListener(new Button_Listener());
		download_Button.setOnClickListener(new Button_Listener());
		last_Button.setOnClickListener(new Button_Listener());
		next_Button.setOnClickListener(new Button_Listener());
		NetWork_Fouce();

	}

	/***
	 * 联网获取
	 */
	private void NetWork_Fouce() {
		// Always requests page 1 with pagesize 20, so each call fetches the same page again and
		// replaces the list.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/index.php?app=api&mod=zsts&act=getsubcontent&type="
						+ type
						+ "&cid="
						+ cid
						+ "&page=1&pagesize=20",

				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						title_ProgressBar.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						try {
							// If parsing throws, the assignment never happens, so the old list
							// stays and only a toast is shown.
							pictureslist_all = PictureParse.parse(json);
							// Because getItemPosition returns POSITION_NONE, this notify rebuilds
							// every page from the new list.
							adapter.notifyDataSetChanged();
							title_ProgressBar.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							// For example, with old_postition 0 and 12 pictures the counter reads
							// "1/12".
							page_index_TextView.setText((old_postition + 1)
									+ "/" + pictureslist_all.size());
						} catch (Exception e) {
							title_ProgressBar.setVisibility(View.GONE);
							ToastUtil.showShortToast(MainActivity.newInstance(),
									"获取数据失败，点击标题栏刷新");

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the progress bar is hidden and the pager, possibly empty, is
						// shown, with no message to the user.
						viewPager.setVisibility(View.VISIBLE);
						title_ProgressBar.setVisibility(View.GONE);
						super.onFailure(error, msg);
					}
				});
	}

	class Button_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top:
				NetWork_Fouce();
				break;
			case R.id.back_button:
				PicturesDetailFragmentActivity.this.finish();
				break;
			case R.id.share_button:
				if (pictureslist_all.size() > 0) {
					ImageView imageView = imageViews.get(old_postition);
					imageView.buildDrawingCache();
					share_Bitmap = imageView.getDrawingCache() == null ? null : Bitmap.createBitmap(imageView
							.getDrawingCache());
					if (share_Bitmap != null) {

						SocializeConfig config = SocializeConfig
								.getSocializeConfig();
						config.setPlatforms(SHARE_MEDIA.SINA,
								SHARE_MEDIA.TENCENT);
						config.setShareMail(false);
						config.setShareSms(false);
						mController = UMServiceFactory.getUMSocialService(
								"com.umeng.share", RequestType.SOCIAL);
						mController.setGlobalConfig(config);
						addWXPlatform();
						mController.openShare(PicturesDetailFragmentActivity.this,
								false);
					}
				}
				break;
			case R.id.again:
				viewPager.setVisibility(View.GONE);
				title_ProgressBar.setVisibility(View.VISIBLE);
				NetWork_Fouce();
				break;
			// Request code 1 is the one onActivityResult checks for.
			case R.id.all_button:
				if (pictureslist_all.size() > 0) {
					Intent intent = new Intent(
							PicturesDetailFragmentActivity.this,
							PicturesAllDetailFragmentActivity.class);
					PicturesDetailFragmentActivity.this.startActivityForResult(intent,
							1);
				}
				break;
			case R.id.last_button:
				// Moves back only when the current page is not the first.
				if (old_postition - 1 >= 0) {
					viewPager.setCurrentItem(old_postition - 1);
				}
				break;
			case R.id.next_button:
				if (old_postition + 1 <= pictureslist_all.size()) {
					viewPager.setCurrentItem(old_postition + 1);
				}
				break;
			case R.id.download_button:
				if (pictureslist_all.size() > 0) {
					Down();
				}
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The position comes from the "postition" extra, default 0, and is stored before the pager
		// moves to it.
		if ((data != null) && (requestCode == 1) && (resultCode == RESULT_OK)) {
			old_postition = data.getIntExtra("postition", 0);
			viewPager.setCurrentItem(old_postition);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// Reads the current list field, so swapping the list and then notifying is enough to
			// change the count.
			return pictureslist_all.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The page view is inflated without a parent and then added to the pager by hand.
			View v = layoutInflater.inflate(
					R.layout.picture_detail_layout_item, null);
			((ViewPager) container).addView(v);
			imageView = (ImageView) v.findViewById(R.id.imageview);
			// imageViews is indexed by pager position, as share and save read it; pages can be
			// made in any order, so the slots up to this one are filled first.
			while (imageViews.size() <= position) {
				imageViews.add(null);
			}
			imageViews.set(position, imageView);
			// Images load only while the "load_image" preference is false, its default; when it is
			// true the pages stay empty.
			if (!PreferenceUtil.getInstance(PicturesDetailFragmentActivity.this)
					.getBoolean("load_image", false)) {
				ImageLoader.getInstance().displayImage(
						pictureslist_all.get(position).getScpic(), imageView);
			}
			return v;
		}

		/**
		 * Only the view is removed; its ImageView stays in imageViews at the same position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int postition) {
			// Selecting index 2 of 12 pictures shows "3/12".
			page_index_TextView.setText((postition + 1) + "/"
					+ pictureslist_all.size());
			old_postition = postition;
		}
	}

	private void Down() {
		// The current page's drawing cache is copied; if the image has not been drawn yet the copy
		// is null and the second toast is shown.
		ImageView imageView = imageViews.get(old_postition);
		imageView.buildDrawingCache();
		share_Bitmap = imageView.getDrawingCache() == null ? null : Bitmap.createBitmap(imageView.getDrawingCache());
		String staticUrl = pictureslist_all.get(old_postition).getScpic();
		if (share_Bitmap != null) {

			if (staticUrl != null) {

				String[] temp_name = staticUrl.split("/");
				String[] startic_name = null;
				String name = null;
				String id = null;
				String type = null;
				Log.i("name", temp_name[temp_name.length - 1] + "---");
				name = temp_name[temp_name.length - 1];
				startic_name = name.replace(".", "/").split("/");
				try {
					id = startic_name[0];
					type = startic_name[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The save path is fixed, and any exception from writing the file shows the
					// failure toast instead of the success one.
					BitmapUtils.saveMyBitmap("/sdcard/DCIM/Camera/", id + "."
							+ type, share_Bitmap);
					ToastUtil.showShortToast(PicturesDetailFragmentActivity.this,
							"保存图片到相册成功");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(PicturesDetailFragmentActivity.this,
							"保存图片到相册失败!请重试或者检查SD卡是否插好!");
				}

			} else {
				// The two waiting toasts differ only by their trailing digit, so a null URL can be
				// told apart from a null bitmap.
				ToastUtil.showShortToast(PicturesDetailFragmentActivity.this,
						"请等待图片加载完成1");
			}
		} else {
			ToastUtil.showShortToast(PicturesDetailFragmentActivity.this,
					"请等待图片加载完成2");
		}

	}

	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		// The shared link is the current picture's image URL, and the title comes from the
		// discount rather than the picture.
		String targetUrl = pictureslist_all.get(old_postition).getScpic();
		UMImage mUMImgBitmap = new UMImage(this, share_Bitmap);
		mUMImgBitmap.setTitle(discount.getCtitle());
		mUMImgBitmap.setTargetUrl(targetUrl);
		mController.setShareContent("分享一张图片，来自掌上唐山。");
		mController.setShareMedia(mUMImgBitmap);
		mController.getConfig().supportWXCirclePlatform(
				PicturesDetailFragmentActivity.this, appId, targetUrl);
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmaps this gallery loaded once the screen is gone.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
