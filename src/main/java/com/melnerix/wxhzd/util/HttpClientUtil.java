/*
 * Blocking HTTP helpers over HttpURLConnection: both requests encode the parameters as a UTF-8
 * form, open a connection with 20-second connect and read timeouts, and hand it to answer, which
 * demands status 200, reads the body as UTF-8 and always disconnects. Failures reach the caller as
 * IOException; nothing is retried.
 */
package com.melnerix.wxhzd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtil {
	private static final int TIMEOUT = 20000;

	/** GETs the address with the parameters as its query string; the body as UTF-8 text. */
	public static String executeGet(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return answer(open(url));
	}

	/** POSTs the parameters as a UTF-8 form; the body as UTF-8 text. */
	public static String executePost(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return answer(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String answer(HttpURLConnection conn) throws IOException {
		try {
			// Any other status, such as 500, becomes an IOException carrying the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded; a null value is sent as an empty value, and
				// null params give no query at all.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
