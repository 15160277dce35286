/*
 * GETs without throwing: failures are printed and give "", indistinguishable from an empty body.
 */
package com.melnerix.wxhzd.util;

public class HttpConnUtil {
	/** GETs the address and gives the body as UTF-8 text, or "" on any failure. */
	public static String getHttpContent(String url) {
		try {
			return HttpClientUtil.executeGet(url, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
