/*
 * Edit form for a local-life entry passed in the Intent as "lifeContent". onCreate fills four
 * fields from the entry, and the send button hides the keyboard and submits the trimmed values
 * with the entry's cid as one GET request. The request is sent only when all four fields are
 * non-empty after trimming. Its callbacks show a spinner dialog and then toast the outcome, where
 * an error code of "0" means success. A successful change leaves the screen open with the edited
 * text.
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
import com.dorsanix.dao.LifeContent;
import com.dorsanix.parse.ErrorParse;
import com.dorsanix.util.ToastUtil;

/**
 * 本地生活详情编辑
 */
public class LifeDetailEditerActivity extends FragmentActivity implements View.OnClickListener {
	private String Tag = "LifeDetailEditerActivity";

	private Button back_Button;
	private Button send_Button;

	private EditText name_TextView;
	private EditText address_TextView;
	private EditText telephone_TextView;
	private EditText intro_TextView;
	/**
	 * Read in onCreate and used there without a null check, so whoever starts this screen has to
	 * supply the extra.
	 */
	private LifeContent lifeContent;

	/**
	 * Handle of the latest request, kept so onDestroy can stop it.
	 */
	private HttpHandler httpHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_detail_edit);
		// The cast expects a LifeContent, which is what LifeDetailActivity puts under this key.
		lifeContent = (LifeContent) getIntent().getSerializableExtra("lifeContent");
		
		back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		send_Button = (Button) findViewById(R.id.send);
		send_Button.setOnClickListener(this);
		
		name_TextView = (EditText) findViewById(R.id.name_textview);
		address_TextView = (EditText) findViewById(R.id.address_textview);
		telephone_TextView = (EditText) findViewById(R.id.telephone_textview);
		intro_TextView = (EditText) findViewById(R.id.intro_textview);
		name_TextView.setText(lifeContent.getCname());
		address_TextView.setText(lifeContent.getCaddress());
		telephone_TextView.setText(lifeContent.getCtelephone());
		intro_TextView.setText(lifeContent.getCdesc());
	}

	private void NetWork_List() {
		// All four fields must be non-empty after trimming: a description of only spaces, for
		// example, blocks the request and shows the toast below.
		if(!name_TextView.getText().toString().trim().equals("") && !address_TextView.getText().toString().trim().equals("")
			&& !telephone_TextView.getText().toString().trim().equals("") && !intro_TextView.getText().toString().trim().equals("")) {
			HttpUtils http = new HttpUtils();
			// The entry's cid is appended as given, while each trimmed text field is
			// percent-encoded with Uri.encode so spaces, '&' and non-ASCII text stay inside its
			// parameter.
			String url = "http://www.garsatix.example/index.php?app=api&mod=zsts&act=modlifecontent&cid=" + lifeContent.getCid() + "&name=" + Uri.encode(name_TextView.getText().toString().trim())
			 + "&telephone=" + Uri.encode(telephone_TextView.getText().toString().trim()) + "&address=" + Uri.encode(address_TextView.getText().toString().trim()) + "&desc=" + Uri.encode(intro_TextView.getText().toString().trim());
			httpHandler = http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

				@Override
				public void onStart() {
					loginningDialog("正在修改...");
					super.onStart();
				}

				@Override
				public void onSuccess(String json) {
					// pd was created in onStart, before any reply can arrive.
					pd.dismiss();
					try {
						com.dorsanix.dao.Error error = ErrorParse.parse(json);
						// Success only toasts; the screen stays open and lifeContent is not
						// updated with the new values.
						if(error.getErrorCode().equals("0")) {
							ToastUtil.showShortToast(MainActivity.newInstance(), "修改成功");
						} else {// 失败
							ToastUtil.showShortToast(MainActivity.newInstance(), error.getErrorMessage());
						}
					} catch (Exception e) {// 无法解析的回复
						ToastUtil.showShortToast(MainActivity.newInstance(), "修改失败");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					pd.dismiss();
					ToastUtil.showShortToast(MainActivity.newInstance(), "修改失败");
					super.onFailure(error, msg);//发送失败
				}
				
			});
		} else {
			ToastUtil.showShortToast(this, "信息不能为空");
		}
	}
	
	/**
	 * Null until the first send starts a request, which is why onDestroy checks it; each send
	 * replaces it with a new dialog.
	 */
	private ProgressDialog pd;
	private void loginningDialog(String message) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message);
		pd.show();
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.send:
			// The keyboard is hidden before validation, so it closes whether or not the request is
			// sent.
			CloseInput();
			NetWork_List();
			break;
		}
	}
	
	private void CloseInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the name field's window token, which belongs to the whole window, so the keyboard
		// closes whichever field has focus.
		imm.hideSoftInputFromWindow(name_TextView.getWindowToken(),0);//隐藏输入法
	}

	@Override
	protected void onDestroy() {
		CloseInput();
		// The reply to a change still under way is dropped, and its dialog closed.
		if(httpHandler != null) {
			httpHandler.stop();
		}
		if(pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
