/*
 * Sends the name, phone and need as a POST to the order URL through HttpClientUtil and logs the
 * response. It always returns null.
 */
package com.melnerix.wxhzd.convenience;

import android.util.Log;

import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class RestService {

	// 连接超时为20s
	private static final int CONNECTIMEOUT = 20000;
	// 读取超时为20s
	private static final int READTIMEOUT = 20000;

	public static String getConvieneceMsg(String name, String phone, String need) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			params.put("phone", phone);
			params.put("need", need);
			String response = HttpClientUtil.executePost(
					Constant.BM_ORDER_URL, params);
			Log.e("response", "" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
}
