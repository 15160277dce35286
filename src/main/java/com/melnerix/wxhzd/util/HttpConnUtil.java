package com.melnerix.wxhzd.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnUtil {
	/** GETs the address and gives the body as UTF-8 text, or "" on any failure. */
	public static String getHttpContent(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return HttpClientUtil.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
