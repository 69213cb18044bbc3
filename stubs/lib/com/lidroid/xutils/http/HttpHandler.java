// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (the library is not served here):
// the handle HttpUtils.send returns; stop() drops the callback of a request still under way.
package com.lidroid.xutils.http;

public class HttpHandler {
	private volatile boolean stopped;

	/** After this, neither onSuccess nor onFailure is called for this request. */
	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
