/*
 * Collects a name, a telephone number and the tip text, and submits them as one GET request. The
 * send button calls NetWork_List, which checks the fields, builds the URL and hands it to xUtils
 * HttpUtils. The request's onStart creates the progress dialog kept in pd, and both onSuccess and
 * onFailure dismiss it. A reply is read with ErrorParse: the code "0" shows a success toast and
 * closes the screen, and any other outcome shows a toast and keeps the form. When the screen is
 * destroyed, the soft keyboard is hidden.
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
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garsatix.tangshan.R;
import com.dorsanix.parse.ErrorParse;
import com.dorsanix.util.ToastUtil;

/**
 * 报料: sends the tip only when name, telephone and content are all non-blank after trimming;
 * otherwise a toast is shown and no request is made.
 */
public class BaoLiaoActivity extends FragmentActivity implements View.OnClickListener {
	private Button back_Button;
	private Button send_Button;
	private EditText name_TextView;
	private EditText telephone_TextView;
	private EditText content_TextView;
	
	/**
	 * Replaced with a new dialog by loginningDialog at the start of each request, so it is null
	 * until the first request starts.
	 */
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao_layout);
		
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		send_Button = (Button) findViewById(R.id.send);
		send_Button.setOnClickListener(this);
		
		name_TextView = (EditText) findViewById(R.id.name_edittext);
		telephone_TextView = (EditText) findViewById(R.id.telephone_edittext);
		content_TextView = (EditText) findViewById(R.id.content_edittext);
	}

	private void NetWork_List() {
		// Each field is trimmed before the check, so a field holding only spaces counts as empty
		// and blocks the send.
		if(!name_TextView.getText().toString().trim().equals("") && !telephone_TextView.getText().toString().trim().equals("") && !content_TextView.getText().toString().trim().equals("")) {
			HttpUtils http = new HttpUtils();
			// The trimmed values are encoded as FeedBackActivity encodes them, each in its own parameter.
			String url = "http://www.portal.example/index.php?app=api&mod=zsts&act=addbaoliao&cname=" + Uri.encode(name_TextView.getText().toString().trim()) + "&telephone=" + Uri.encode(telephone_TextView.getText().toString().trim()) + "&content=" + Uri.encode(content_TextView.getText().toString().trim());
			// send returns at once; the callbacks below report the start and the outcome of the
			// request.
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

				@Override
				public void onStart() {
					loginningDialog("正在提交...");
					super.onStart();
				}

				@Override
				public void onSuccess(String json) {
					// Dismissed before parsing, so the dialog closes whatever the reply holds.
					pd.dismiss();
					try {
						com.dorsanix.dao.Error error = ErrorParse.parse(json);
						// "0" means success and closes the screen; otherwise the returned message is shown.
						if(error.getErrorCode().equals("0")) {
							// Toasts in these callbacks use the context returned by
							// MainActivity.newInstance(), not this screen.
							ToastUtil.showShortToast(MainActivity.newInstance(), "报料成功");
							finish();
						} else {// 失败
							ToastUtil.showShortToast(MainActivity.newInstance(), error.getErrorMessage());
						}
					} catch (Exception e) {// 无法解析的回复
						// Also reached when the reply has no errorCode, because calling equals on
						// the null code throws.
						ToastUtil.showShortToast(MainActivity.newInstance(), "报料失败");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					pd.dismiss();
					ToastUtil.showShortToast(MainActivity.newInstance(), "报料失败");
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
		// Hides the keyboard that the content field may have opened, so it does not stay up after
		// the screen closes.
		CloseInput();
		super.onDestroy();
	}

	//等待网络请求显示框
	private void loginningDialog(String message) {
		// Each call builds a fresh dialog and overwrites pd, so the callbacks dismiss the most
		// recent one.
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
