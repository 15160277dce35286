/*
 * Sends form POSTs through a new AsyncHttpClient per call, to the method name appended to a base
 * address read from Constant at call time, so a reassigned base takes effect on the next call.
 */
package com.melnerix.wxhzd.taxi.tool;

import com.melnerix.wxhzd.util.Constant;
import com.wxsz.http.AsyncHttpClient;
import com.wxsz.http.AsyncHttpResponseHandler;
import com.wxsz.http.RequestParams;

/** Posts forms to the taxi dispatch server's endpoint and to the user endpoint. */
public class TaxiRestClient {
	public static void post(String method, RequestParams params, AsyncHttpResponseHandler handler) {
		new AsyncHttpClient().post(Constant.TAXI_DISPATCH_URL + method, params, handler);
	}

	public static void wxpost(String method, RequestParams params, AsyncHttpResponseHandler handler) {
		new AsyncHttpClient().post(Constant.TAXI_USER_URL + method, params, handler);
	}
}
