/*
 * Shows one news item's web page in a WebView, loading the url of the News object passed in the
 * intent under "news". While a page loads, a Timer started in onPageStarted posts message 1 to the
 * handler after the timeout; the handler hides the progress bar if loading has not reached 100,
 * and onPageFinished cancels that timer when loading ends first. The back button steps back
 * through WebView history before closing the screen. The share button copies the preview image and
 * opens a share panel whose content addWXPlatform fills in. JavaScript confirm() calls appear as
 * native dialogs.
 */
package com.dorsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.News;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.ToastUtil;
import com.dorsanix.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.Timer;
import java.util.TimerTask;

public class NewsDetailFragmentActivity extends Activity {
	private WebView webView;
	private ProgressBar title_ProgressBar;
	private Button back_Button;
	private Button share_Button;
	private ImageView preview_ImageView;
	private TextView title_TextView;
	/**
	 * Copy of the preview image's drawing cache, taken on each share click; addWXPlatform reads
	 * it, so it must be set before that call.
	 */
	private Bitmap share_Bitmap;
	/**
	 * Its curl is both the page loaded and the link shared, and a null cpic (preview image URL)
	 * keeps the share button hidden.
	 */
	private News news;
	private String Tag = "NewsDetailFragmentActivity";
	private String url;
	private UMSocialService mController;
	private Timer timer;
	/**
	 * Delay in milliseconds before the timer checks whether the page is still loading.
	 */
	private long timeout = 15000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		// A missing "news" extra leaves news null, and the next line then throws.
		news = (News) this.getIntent().getSerializableExtra("news");
		url = news.getCurl();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = webView.getSettings();
		webView.setWebChromeClient(new MyWebChromeClient());
		// JavaScript is enabled so page scripts run and their confirm() calls reach
		// MyWebChromeClient.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		back_Button = (Button) this.findViewById(R.id.back_button);
		share_Button = (Button) this.findViewById(R.id.share_button);
		title_ProgressBar = (ProgressBar) this.findViewById(R.id.title_progress);
		title_TextView = (TextView) this.findViewById(R.id.title_textview);
		preview_ImageView = (ImageView) this
				.findViewById(R.id.preview_imageview);
		back_Button.setOnClickListener(new Button_Listener());
		share_Button.setOnClickListener(new Button_Listener());
		// Setting a WebViewClient keeps link navigation inside this WebView, and its callbacks
		// drive the progress bar, the timer and the share button.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Hide the progress bar if the page is still loading after the timeout; a redirect
				// starts a page again, so the earlier page's timer is cancelled first
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The check runs once, after timeout (15000 ms), unless onPageFinished cancels it
				// first.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						// The timer runs on its own thread, so the progress is read and the
						// progress bar changed through the handler on the UI thread, not here.
						handler.sendMessage(msg);
						timer.cancel();
						timer.purge();

					}
				}, timeout, 1);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// On finish the share button is shown only when there is a preview image URL to
				// share.
				title_ProgressBar.setVisibility(View.GONE);
				if (news.getCpic() == null) {
					share_Button.setVisibility(View.GONE);
				}else{
					share_Button.setVisibility(View.VISIBLE);
				}
				// Stops the pending timeout check so a page that finished in time is not checked
				// later.
				timer.cancel();
				timer.purge();
				
			}
		});
		// Load runs after both clients are set, so the first page start already goes through
		// onPageStarted and its timer.
		Load();
		LogUtil.d(Tag, "有没有预览图片"+news.getCpic());
		// Hides the share button before any page finishes, so it cannot be tapped when there is no
		// preview image.
		if (news.getCpic() == null) {
			share_Button.setVisibility(View.GONE);
		}
		// The preview ImageView is filled here; its drawing cache is the bitmap the share button
		// sends.
		ImageLoader.getInstance().displayImage(news.getCpic(),
				preview_ImageView);
	}

	class Button_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_button:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					NewsDetailFragmentActivity.this.finish();
				}

				break;
			case R.id.share_button:

				// If the preview has not been drawn yet the cache is null, share_Bitmap stays null
				// and the click does nothing.
				preview_ImageView.buildDrawingCache();
				share_Bitmap = preview_ImageView.getDrawingCache() == null ? null : Bitmap
						.createBitmap(preview_ImageView.getDrawingCache());
				if (share_Bitmap != null) {

					// The config limits the panel to the two listed platforms without mail or SMS;
					// mController is assigned before addWXPlatform because that method uses it.
					SocializeConfig config = SocializeConfig
							.getSocializeConfig();
					config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
					config.setShareMail(false);
					config.setShareSms(false);
					mController = UMServiceFactory.getUMSocialService(
							"com.umeng.share", RequestType.SOCIAL);
					mController.setGlobalConfig(config);
					addWXPlatform();
					mController.openShare(NewsDetailFragmentActivity.this,
							false);
				}
				break;
			}
		}

	}

	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		news.getCurl().lastIndexOf("/");
		String targetUrl = news.getCurl();
		UMImage mUMImgBitmap = new UMImage(this, share_Bitmap);
		mUMImgBitmap.setTitle(news.getCtitle());
		mUMImgBitmap.setTargetUrl(targetUrl);
		mController.setShareContent(news.getCtitle() + " " + targetUrl
				+ "，来自掌上唐山。");
		mController.setShareMedia(mUMImgBitmap);
		mController.getConfig().supportWXCirclePlatform(NewsDetailFragmentActivity.this,
				appId, targetUrl);
	}

	private void Load() {
		// With no network the page is never loaded: a toast is shown through MainActivity's
		// instance and the progress bar is hidden.
		if (Utils.isNetworkConnected(this)) {
			title_ProgressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			ToastUtil.showShortToast(MainActivity.newInstance(), "网络未连接");
			title_ProgressBar.setVisibility(View.GONE);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Progress below 100 means the page is still loading after the timeout; only the
				// bar is hidden, and loading goes on.
				if (webView.getProgress() < 100) {
					title_ProgressBar.setVisibility(View.GONE);
				}
				break;
			}
		}

	};

	/**
	 * Returning true from onJsConfirm tells the WebView this dialog handles the confirm; it cannot
	 * be cancelled and has one button, so the page only ever receives a confirm.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(
					NewsDetailFragmentActivity.this)
					.setMessage(message)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
									dialog.dismiss();
								}
							});

			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves its timer running: it is cancelled with the screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
