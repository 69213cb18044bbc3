/*
 * Shows a feedback form with a contact field and a message field, and sends both to the server as
 * one GET request when the send button is tapped. onCreate binds the views and routes both button
 * clicks to onClick, which either finishes the screen or calls NetWork_List. NetWork_List sends
 * only when neither trimmed field is empty. The request callbacks open a spinner dialog on start,
 * dismiss it on any outcome, and close the screen only when the reply parses with error code "0".
 */
package com.dorsanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garsatix.tangshan.R;
import com.dorsanix.parse.ErrorParse;
import com.dorsanix.util.ToastUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends FragmentActivity implements View.OnClickListener {
	private String Tag = "FeedBackActivity";
	
	private Button back_Button;
	private Button send_Button;
	private EditText telephone_TextView;
	private EditText content_TextView;
	
	private HttpHandler httpHandler;
	/**
	 * Built by loginningDialog from the request's onStart and dismissed in onSuccess or onFailure;
	 * each send replaces it with a new dialog.
	 */
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		send_Button = (Button) findViewById(R.id.send);
		send_Button.setOnClickListener(this);
		
		telephone_TextView = (EditText) findViewById(R.id.telephone_edittext);
		content_TextView = (EditText) findViewById(R.id.content_edittext);
	}

	private void NetWork_List() {
		// Both fields are trimmed first, so whitespace-only input counts as empty: a message of "
		// " shows the toast below instead of sending.
		if(!telephone_TextView.getText().toString().trim().equals("") && !content_TextView.getText().toString().trim().equals("")) {
			HttpUtils http = new HttpUtils();
			// Each trimmed value is percent-encoded with Uri.encode so spaces, '&' and non-ASCII
			// text stay inside their parameter; for example "a&b" becomes "a%26b".
			String url = "http://www.garsatix.example/index.php?app=api&mod=zsts&act=addsuggest&cname=" + Uri.encode(telephone_TextView.getText().toString().trim()) + "&content=" + Uri.encode(content_TextView.getText().toString().trim());
			httpHandler = http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

				@Override
				public void onStart() {
					// The dialog is created here, before any reply arrives, so pd is set when
					// onSuccess or onFailure dismisses it.
					loginningDialog("正在提交...");
					super.onStart();
				}

				@Override
				public void onSuccess(String json) {
					pd.dismiss();
					try {
						// Any exception from parsing the reply or reading its code falls into the
						// catch below and is reported as a plain failure.
						com.dorsanix.dao.Error error = ErrorParse.parse(json);
						if(error.getErrorCode().equals("0")) {
							// On success the screen finishes; a non-zero code keeps the form
							// filled so the user can edit and resend.
							ToastUtil.showShortToast(MainActivity.newInstance(), "反馈成功");
							finish();
						} else {// 失败
							ToastUtil.showShortToast(MainActivity.newInstance(), error.getErrorMessage());
						}
					} catch (Exception e) {// 无法解析的回复
						ToastUtil.showShortToast(MainActivity.newInstance(), "反馈失败");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					pd.dismiss();
					ToastUtil.showShortToast(MainActivity.newInstance(), "反馈失败");
					super.onFailure(error, msg);//发送失败
				}
				
			});
		} else {
			ToastUtil.showShortToast(this, "信息不能为空");
		}
	}
	
	private void CloseInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content_TextView.getWindowToken(),0);//隐藏输入法
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden as the screen closes, using the message field's window token.
		CloseInput();
		super.onDestroy();
	}

	//等待网络请求显示框
	private void loginningDialog(String message) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message);
		pd.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.send:
			NetWork_List();
			break;
		}
	}
}
