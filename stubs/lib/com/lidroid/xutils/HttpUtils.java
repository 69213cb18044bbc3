// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (the library is not served here): a small
// working replacement. send() runs the request with java.net.HttpURLConnection on a background
// thread (plain url.openConnection(), so the JVM's http.proxyHost/http.proxyPort apply), reads the
// body as UTF-8 and hands it to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	public HttpHandler send(final HttpRequest.HttpMethod method, final String url,
			final RequestCallBack<String> callBack) {
		final HttpHandler handler = new HttpHandler();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(() -> {
			String body = null;
			HttpException error = null;
			try {
				body = request(method, url);
			} catch (HttpException e) {
				error = e;
			} catch (IOException e) {
				error = new HttpException(e);
			}
			final String result = body;
			final HttpException failure = error;
			mainHandler.post(() -> {
				if (handler.isStopped()) {
					return;
				}
				if (failure == null) {
					callBack.onSuccess(result);
				} else {
					callBack.onFailure(failure, failure.getMessage());
				}
			});
		});
		return handler;
	}

	private static String request(HttpRequest.HttpMethod method, String url)
			throws IOException, HttpException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}
}
