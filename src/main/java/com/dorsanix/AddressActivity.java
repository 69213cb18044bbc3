/*
 * Shows a place's longitude and latitude as text where a map would go, reading both from the
 * launching intent's "mLon" and "mLat" extras, and closes when the back button is tapped.
 */
package com.dorsanix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.tangshan.R;

/**
 * 地址地图：没有地图组件，用一个文本视图代替地图，显示地址的经纬度
 */
public class AddressActivity extends FragmentActivity implements View.OnClickListener {
	private Button back_Button;
	private TextView map_TextView;// 代替地图的视图

	private String mLon;// 经度
	private String mLat;// 纬度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_layout);
		// LifeDetailActivity puts the life entry's coordinates as strings.
		mLon = getIntent().getStringExtra("mLon");
		mLat = getIntent().getStringExtra("mLat");

		back_Button = (Button) findViewById(R.id.back);
		back_Button.setOnClickListener(this);
		map_TextView = (TextView) findViewById(R.id.bmapView);
		// A missing extra comes back as null, and string concatenation then shows the word "null"
		// in place of the number.
		map_TextView.setText("经度：" + mLon + "\n纬度：" + mLat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
