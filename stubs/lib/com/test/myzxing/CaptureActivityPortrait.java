// Stand-in for the QR scanner module's com.test.myzxing.CaptureActivityPortrait (the camera scanner
// is not part of this build): a plain screen, built in code, saying that no camera scanner runs here.
package com.test.myzxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivityPortrait extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("扫描二维码（此处为替身，无摄像头）");
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		setContentView(textView);
	}
}
