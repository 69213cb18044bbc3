// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (the library is not served here):
// only its HttpMethod enum, which HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The request method; its name is what HttpURLConnection sends. */
	public enum HttpMethod {
		GET, POST
	}
}
