/*
 * Shows a splash screen, then opens the main screen and closes itself. The picture is decoded from
 * login_first_image.png in the app's files directory, which the main screen saves after each
 * download. With no picture, the screen waits 4000 ms and moves on. With a picture, imageView1
 * runs the hold animation, and after 1500 ms message 3 fades the picture into imageView2. When
 * that fade ends, a further 1500 ms passes before message 1 starts MainActivity. The sleeping
 * threads only send message codes, so every view change happens on the UI thread through the
 * handler.
 */
package com.dorsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garsatix.tangshan.R;
import com.dorsanix.util.LogUtil;

/**
 * 
 * 
 *         登陆启动画面
 * 
 */
public class LoginFirstScreen extends Activity {
	private ImageView imageView1;
	private ImageView imageView2;
	/** 动画 */
	Animation animationFadeIn;
	Animation animationFadeOut;
	/** 启动画面 */
	private Bitmap background;
	private String Tag = "LoginFirstScreen";
	/**
	 * Handler:跳转到主界面或显示启动画面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Back during the splash has finished this screen: the main screen is not opened.
				if (isFinishing()) {
					break;
				}
				Intent intent = new Intent(LoginFirstScreen.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
				break;
			case 3:
				// The fade-in listener set in onCreate reacts when this animation ends, which
				// chains the final delay before code 1.
				imageView2.startAnimation(animationFadeIn);
				imageView2.setImageBitmap(background);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_first_layout);
		animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade);
		animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.hold);
		animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {// 动画结束后，延时跳转到主界面
				// Each fade-in end starts its own timer thread, so the main screen opens 1500 ms
				// after the picture has fully appeared.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1500);// 显示启动画面
							mHandler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		imageView1 = (ImageView) findViewById(R.id.imageview1);
		imageView2 = (ImageView) findViewById(R.id.imageview2);

		// On a first install nothing has been saved yet, so decodeFile returns null and the 4000
		// ms path is taken.
		background = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "login_first_image.png");
		if (background == null) {
			LogUtil.d(Tag, "启动画面为空");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(4000);
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
					}
				}
			}).start();
		} else {
			LogUtil.d(Tag, "启动画面不为空");
			imageView1.startAnimation(animationFadeOut);
			// Picture path timing: 1500 ms here, then the fade-in duration, then 1500 ms more
			// before the switch.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);// 显示动画
						mHandler.sendEmptyMessage(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
