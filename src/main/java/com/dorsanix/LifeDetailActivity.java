/*
 * Shows one local-life entry, whose id arrives in the launching Intent under "cid", and loads it
 * from the server as soon as the screen is created. The request callbacks show the title-bar
 * progress bar, keep the parsed entry in lifeContent and copy its name, address, telephone and
 * description into the views. Tapping the title bar repeats the request. The address, telephone
 * and edit rows use the loaded entry to open AddressActivity, place a call or open the editor, and
 * do nothing while lifeContent is still null, that is before any load has succeeded.
 */
package com.dorsanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.dorsanix.dao.LifeContent;
import com.dorsanix.parse.LifecontentParse;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.ToastUtil;

/**
 * 本地生活详情
 */
public class LifeDetailActivity extends FragmentActivity implements View.OnClickListener {
	private String Tag = "LifeDetailActivity";

	private RelativeLayout top_Layout;
	private ProgressBar title_ProgressBar;
	
	private Button back_Button;
	
	private ImageView preview_ImageView;
	private TextView name_TextView;
	private TextView address_TextView;
	private TextView telephone_TextView;
	private TextView intro_TextView;
	private RelativeLayout address_Layout;
	private RelativeLayout telephone_Layout;
	private RelativeLayout edit_Layout;
	/**
	 * Null until the first reply parses; a later failed parse throws before assignment and leaves
	 * the previous entry in place.
	 */
	private LifeContent lifeContent;

	private HttpHandler httpHandler;
	
	private String cid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_detail);
		cid = getIntent().getStringExtra("cid");
		
		top_Layout = (RelativeLayout) findViewById(R.id.top);
		// The whole top bar is a retry target, which the failure toasts tell the user to tap.
		top_Layout.setOnClickListener(this);
		title_ProgressBar = (ProgressBar) findViewById(R.id.title_progress);
		
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		
		preview_ImageView = (ImageView) findViewById(R.id.preview_imageview);
		name_TextView = (TextView) findViewById(R.id.name_textview);
		address_TextView = (TextView) findViewById(R.id.address_textview);
		telephone_TextView = (TextView) findViewById(R.id.telephone_textview);
		intro_TextView = (TextView) findViewById(R.id.intro_textview);
		address_Layout = (RelativeLayout) findViewById(R.id.address_layout);
		telephone_Layout = (RelativeLayout) findViewById(R.id.telephone_layout);
		edit_Layout = (RelativeLayout) findViewById(R.id.edit_layout);
		address_Layout.setOnClickListener(this);
		telephone_Layout.setOnClickListener(this);
		edit_Layout.setOnClickListener(this);
		NetWork_List();
	}
	
	private void NetWork_List() {
		HttpUtils http = new HttpUtils();
		// Each call, from onCreate or from a title-bar tap, starts a new request and stores its
		// handle here.
		httpHandler = http.send(HttpRequest.HttpMethod.GET,
			"http://www.garsatix.example/index.php?app=api&mod=zsts&act=getlifecontent&cid=" + cid,
			new RequestCallBack<String>(){
				@Override
				public void onStart() {
					title_ProgressBar.setVisibility(View.VISIBLE);
					super.onStart();
				}
				@Override
				public void onSuccess(String json) {
					title_ProgressBar.setVisibility(View.GONE);
					try {
						// If parsing throws, nothing below runs, the catch reports the failure and
						// the views keep whatever text they had.
						lifeContent = LifecontentParse.parse(json);
						// The preview image is fetched only while the "load_image" preference is
						// false, its default.
						if(!PreferenceUtil.getInstance(LifeDetailActivity.this).getBoolean("load_image", false)) {
							ImageLoader.getInstance().displayImage(lifeContent.getCpic(), preview_ImageView);
						}
						name_TextView.setText(lifeContent.getCname());
						address_TextView.setText(lifeContent.getCaddress());
						telephone_TextView.setText(lifeContent.getCtelephone());
						intro_TextView.setText(lifeContent.getCdesc());
					} catch (Exception e) {
						title_ProgressBar.setVisibility(View.GONE);
						ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					title_ProgressBar.setVisibility(View.GONE);
					ToastUtil.showShortToast(MainActivity.newInstance(), "获取数据失败，点击标题栏刷新");
					super.onFailure(error, msg);
				}
				
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top:
			NetWork_List();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.address_layout: {
			if(lifeContent != null) {
				Intent address_intent = new Intent(this, AddressActivity.class);
				// Longitude and latitude travel under the extras "mLon" and "mLat", which
				// AddressActivity reads.
				address_intent.putExtra("mLon", lifeContent.getClongitude());//地址的经纬度
				address_intent.putExtra("mLat", lifeContent.getClatitude());
				startActivity(address_intent);
			}
			break;
		}
		case R.id.telephone_layout:
			if(lifeContent != null) {
				// ACTION_CALL dials immediately instead of opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lifeContent.getCtelephone()));
				startActivity(intent);
			}
			break;
		case R.id.edit_layout: {
			if(lifeContent != null) {
				Intent intent = new Intent(this, LifeDetailEditerActivity.class);
				// The entry goes across as a Serializable extra; the editor reads it back under
				// the same key. Edits made there appear here only after the user taps the title
				// bar to reload.
				intent.putExtra("lifeContent", lifeContent);
				startActivity(intent);
			}
			break;
		}
		}
	}
}
