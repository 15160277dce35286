package com.wxsz.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the maker's async HTTP client (not served anywhere): posts a form on a
 * background thread and reports the answer to the handler on the main thread.
 */
public class AsyncHttpClient {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int timeout = 20000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		mainHandler.post(new Runnable() {
			public void run() {
				handler.onStart();
			}
		});
		POOL.execute(new Runnable() {
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					body = send(url, params == null ? "" : params.getParamString());
				} catch (Throwable t) {
					error = t;
				}
				final String content = body;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					public void run() {
						if (failure == null) {
							handler.onSuccess(content);
						} else {
							handler.onFailure(failure, failure.getMessage());
						}
						handler.onFinish();
					}
				});
			}
		});
	}

	private String send(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
