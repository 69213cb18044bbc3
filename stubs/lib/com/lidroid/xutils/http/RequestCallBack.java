// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestCallBack (the library is not served here):
// the caller's hooks for one request. HttpUtils calls onStart on the caller's thread before the
// request goes out, then onSuccess or onFailure on the main thread.
package com.lidroid.xutils.http;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public abstract void onSuccess(T result);

	public void onFailure(HttpException error, String msg) {
		Log.w("RequestCallBack", "request failed: " + msg, error);
	}
}
