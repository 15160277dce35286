/*
 * Fetches a brand's car types: the brand id goes as the bid query parameter of a GET to
 * Constant.IP plus "api/car/types", and the JSON body is parsed into a list.
 */
package com.melnerix.wxhzd.violation.util;

import com.google.gson.reflect.TypeToken;
import com.melnerix.wxhzd.subway.util.JSONUtils;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpClientUtil;
import com.melnerix.wxhzd.violation.entity.CarTypeParams;
import com.melnerix.wxhzd.violation.entity.CarTypeParamsAccept;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestService {

	/** The brand's car types; an empty list when it has none, null when the load fails. */
	public static List<CarTypeParamsAccept> getCarType4Select(CarTypeParams params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bid", String.valueOf(params.getBid()));
		try {
			String backData = HttpClientUtil.executeGet(Constant.IP + "api/car/types", map);
			return JSONUtils.fromJson(backData, new TypeToken<List<CarTypeParamsAccept>>() {
			});
		} catch (IOException e) {
			// Network errors and non-200 answers, which HttpClientUtil turns into IOException, end
			// here as null.
			e.printStackTrace();
			return null;
		}
	}
}
