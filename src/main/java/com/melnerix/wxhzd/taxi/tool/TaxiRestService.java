/*
 * Wraps the taxi backend calls. One group builds entity objects, serialises them with writeXml and
 * posts the trimmed XML through TaxiRestClient; the reply goes to a handler the caller supplies.
 * The other group sends key-value maps through HttpClientUtil or HttpConnUtil and returns the
 * parsed JSON, a flag or the raw body directly, so the caller gets the result from the return
 * value. Every location request first applies the same inverse GCJ-to-Baidu shift to its
 * coordinates. Customer name, sex and phone are read from the ExchangDealModify singleton, and
 * externalTaxiRecord writes its order UUID back into that singleton.
 */
package com.melnerix.wxhzd.taxi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.melnerix.wxhzd.gamecenter.utils.LogUtill;
import com.melnerix.wxhzd.subway.util.JSONUtils;
import com.melnerix.wxhzd.taxi.taxientiy.AnswerOrderInfo;
import com.melnerix.wxhzd.taxi.taxientiy.ConfimTaxiOrder;
import com.melnerix.wxhzd.taxi.taxientiy.ExternalTaxiRecord;
import com.melnerix.wxhzd.taxi.taxientiy.OrderTaxisEntity;
import com.melnerix.wxhzd.taxi.taxientiy.QueryAnswerTaxi;
import com.melnerix.wxhzd.taxi.taxientiy.QueryDetailTaxiStatus;
import com.melnerix.wxhzd.taxi.taxientiy.QueryTaxiLocation;
import com.melnerix.wxhzd.taxi.taxientiy.QueryVerificationCode;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiNearbyCar;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiOrder;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpClientUtil;
import com.melnerix.wxhzd.util.HttpConnUtil;
import com.wxsz.http.AsyncHttpResponseHandler;
import com.wxsz.http.RequestParams;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class TaxiRestService {
	private static final int QueryDetailTaxiStatus = 2;

	private static final int QueryVerificationCode = 3;

	private static final int ExternalTaxiRecord = 4;

	private static final int CancelTaxiOrder = 5;

	private static final int ConfirmTaxiOrder = 6;

	private static final int QueryTaxiLocation = 8;

	/**
	 * Sent as TaskGuid, both inside most XML entities and as a form field on every
	 * TaxiRestClient.post request; USERID below is likewise sent as UserID on each of them.
	 */
	private static final String TASKGUID = "YOUR_TASK_GUID";

	private static final String USERID = "YOUR_USER_ID";

	/**
	 * Fills a QueryDetailTaxiStatus with a generated customer name and phone number rather than
	 * the stored user's, adds the shifted position and the current time, and posts it to
	 * TransformData; the reply goes to handle.
	 */
	public static void getNearByTaxi(Context context, double lat, double lon,
			AsyncHttpResponseHandler handle) {
		String[] pre = new String[] { "134", "135", "136", "137", "138", "139",
				"147", "186", "189" };
		// (int)(random*89999999 + 10000000) always lies in 10000000..99999998, so the suffix is
		// always eight digits and the full number eleven; for example, 0.5 gives 54999999.5, which
		// truncates to 54999999.
		String post = String.valueOf((int) (Math.random() * 89999999 + 10000000));
		String[] names = new String[] { "陈可", "薛丽", "宝田", "薛宝", "王佳佳",
				"张科", "韩梅", "李磊", "陈佳" };
		// random*9 truncates to an index from 0 to 8, which matches the nine prefixes; the same
		// range picks one of the nine names.
		String phone = pre[(int) (Math.random() * 9)] + post;
		QueryDetailTaxiStatus querytaxi = new QueryDetailTaxiStatus();
		querytaxi.setTaskGuid(TASKGUID);
		querytaxi.setCustomerName(names[(int) (Math.random() * 9)]);
		querytaxi.setCustomerTel(phone);
		// Offset the GCJ-02 point by the inverse of its Baidu shift
		GeoPoint g = new GeoPoint((int) (lat * 1000000),
				(int) (lon * 1000000));
		g = CoordinateConvert.fromGcjToBaidu(g);
		// Worked example: a lat of 30.000000 that converts to 30.006000 gives 2*30 - 30.006 =
		// 29.994000. The E6 integers come from truncating lat*1e6, so any digits past the sixth
		// decimal are dropped before the shift.
		double lat1 = 2 * lat - g.getLatitudeE6() / 1e6;
		double lon1 = 2 * lon - g.getLongitudeE6() / 1e6;
		querytaxi.setLAT(lat1);
		querytaxi.setLON(lon1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date date = new Date();
		querytaxi.setRequestTime(sdf.format(date));
		querytaxi.setSex("1");
		querytaxi.setTaxiAddress(" ");
		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		// Only the text after the first 56 characters of writeXml's output is sent, here and in
		// every other XmlTransform/XmlData call; an output shorter than that would throw
		// StringIndexOutOfBoundsException.
		params.put("XmlTransform", querytaxi.writeXml()
				.substring(56));
		TaxiRestClient.post("TransformData", params, handle);
	}

	/**
	 * Synchronous counterpart: it asks queryNearCars on ORDER_SRV_URL for cars within findRadius
	 * 3000 of the shifted position, under a random phone number. It returns the JSON mapped to
	 * TaxiNearbyCar, or null if the request or the parsing throws.
	 */
	public static TaxiNearbyCar getNearByTaxi(double lat, double lon) {
		TaxiNearbyCar mTaxiNearbyCar = null;
		String[] pre = new String[] { "134", "135", "136", "137", "138", "139",
				"147", "186", "189" };
		String post = String.valueOf((int) (Math.random() * 89999999 + 10000000));
		String phone = pre[(int) (Math.random() * 9)] + post;
		GeoPoint g = new GeoPoint((int) (lat * 1000000),
				(int) (lon * 1000000));
		g = CoordinateConvert.fromGcjToBaidu(g);
		double lat1 = 2 * lat - g.getLatitudeE6() / 1e6;
		double lon1 = 2 * lon - g.getLongitudeE6() / 1e6;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action.mobilenumber", phone);
		map.put("action.mLongitude", lon1 + "");
		map.put("action.mLatitude", lat1 + "");
		map.put("action.findRadius", "3000");
		String backData;
		try {
			backData = HttpClientUtil.executeGet(
					Constant.ORDER_SRV_URL + "queryNearCars",
					map);
			mTaxiNearbyCar = JSONUtils.fromJson(backData,
					new TypeToken<TaxiNearbyCar>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTaxiNearbyCar;
	}

	/**
	 * Asks TransformData about the taxi answering the customer whose phone number is currently
	 * stored in ExchangDealModify; the result arrives through handle.
	 */
	public static void queryAnswerTaxi(Context context,
			AsyncHttpResponseHandler handle) {
		QueryAnswerTaxi query = new QueryAnswerTaxi();
		query.setCutsomTel(ExchangDealModify.getInstance().getCustomerTel());
		query.setTaskGuid(TASKGUID);
		
		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		params.put("XmlTransform", query.writeXml()
				.substring(56));
		TaxiRestClient.post("TransformData", params, handle);
	}

	/**
	 * Creates the order record. It is posted to SetData with DataType ExternalTaxiRecord and sends
	 * the XML as XmlData with its own DataGuid, unlike the TransformData calls.
	 */
	public static void externalTaxiRecord(Context context, String type,
			String adress, double lat, double lon, String time,
			final AsyncHttpResponseHandler mResponseHandler) {
		ExternalTaxiRecord external = new ExternalTaxiRecord();
		external.setTaskGuid(TASKGUID);
		// One UUID serves as the entity's DataGuid and Guid and as the form's DataGuid. It is also
		// stored in ExchangDealModify, where other code can read it back.
		UUID uuid = UUID.randomUUID();
		Log.e("cancelTaxiOrder", "cancelTaxiOrder uuidset>>>" + uuid);
		Log.e("cancelTaxiOrder", "cancelTaxiOrder orderTimeset>>>" + time);
		external.setDataGuid(uuid + "");
		external.setGuid(uuid + "");
		ExchangDealModify.getInstance().setUUID(uuid + "");
		external.setCustomerName(ExchangDealModify.getInstance()
				.getCustomerName());
		external.setSex(ExchangDealModify.getInstance().getCustomerSex());
		external.setTaxiAddress(adress);
		external.setRequestTime(time);
		external.setCustomerTel(ExchangDealModify.getInstance()
				.getCustomerTel());

		GeoPoint g = new GeoPoint((int) (lat * 1000000),
				(int) (lon * 1000000));
		g = CoordinateConvert.fromGcjToBaidu(g);
		double lat1 = 2 * lat - g.getLatitudeE6() / 1e6;
		double lon1 = 2 * lon - g.getLongitudeE6() / 1e6;
		external.setLAT(lat1);
		external.setLON(lon1);
		// New records start with State 0, Direction 0 and FlowType 1, plus a single-space
		// destination; CreateTime is the current time, while RequestTime is the time the caller
		// passed in.
		external.setState("0");
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		external.setCreateTime(sdf.format(new Date()));
		external.setDirection("0");
		external.setTaxiType(type);
		external.setDestination(" ");
		external.setFlowType("1");

		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		params.put("DataGuid", uuid + "");
		params.put("DataType", "ExternalTaxiRecord");
		params.put("XmlData", external.writeXml()
				.substring(56));
		TaxiRestClient.post("SetData", params, mResponseHandler);
	}

	/**
	 * Places an order through callCarMyself for the given phone number and address, searching
	 * within 1000 of the shifted position. It returns the JSON as a TaxiOrder, or null on any
	 * exception.
	 */
	public static TaxiOrder externalTaxiRecord(double lat, double lon,
			String addr, String mobilenumbe) {
		TaxiOrder mTaxiOrder = null;
		GeoPoint g = new GeoPoint((int) (lat * 1000000),
				(int) (lon * 1000000));
		g = CoordinateConvert.fromGcjToBaidu(g);
		double lat1 = 2 * lat - g.getLatitudeE6() / 1e6;
		double lon1 = 2 * lon - g.getLongitudeE6() / 1e6;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action.mobilenumber", mobilenumbe);
		map.put("action.mLongitude", lon1 + "");
		map.put("action.mLatitude", lat1 + "");
		map.put("action.addr", addr);
		map.put("action.findRadius", "1000");
		// The URL is built by hand. Only addr is URL-encoded, because it can hold spaces or
		// non-ASCII text; the one-argument URLEncoder.encode uses the platform default charset.
		String url=Constant.ORDER_SRV_URL + "callCarMyself"
				+ "?action.mobilenumber=" + mobilenumbe
				+ "&action.mLongitude=" + lon1 + "&action.mLatitude=" + lat1
				+ "&action.addr=" + URLEncoder.encode(addr) + "&action.findRadius=1000";
		LogUtill.i("externalTaxiRecord url="+url);
		String backData;
		try {
			backData = HttpConnUtil.getHttpContent(url);
			LogUtill.i("externalTaxiRecord rsp="+backData);
			mTaxiOrder = JSONUtils.fromJson(backData,
					new TypeToken<TaxiOrder>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTaxiOrder;
	}

	/**
	 * Looks up a taxi's position by customer phone and taxi card through TransformData; TaskGuid
	 * travels only in the form fields, not in this entity.
	 */
	public static void queryTaxiLocation(Context context, String tel,
			String card, AsyncHttpResponseHandler handle) {
		QueryTaxiLocation taxilocation = new QueryTaxiLocation();
		taxilocation.setCustomerTel(tel);
		taxilocation.setTaxuCard(card);
		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		params.put("XmlTransform", taxilocation.writeXml()
				.substring(56));
		TaxiRestClient.post("TransformData", params, handle);
	}

	/**
	 * Synchronous lookup of the assigned car's position by order id, using
	 * queryMyCarLocationByOrderId. It returns the JSON as AnswerOrderInfo, or null when the
	 * request or the parsing throws.
	 */
	public static AnswerOrderInfo queryTaxiLocation(String orderId) {
		AnswerOrderInfo mAnswerOrderInfo = null;
		String url = Constant.ORDER_SRV_URL + "queryMyCarLocationByOrderId";
		Map<String, String> map = new HashMap<String, String>();
		map.put("action.orderId", orderId);
		try {
			String backData = HttpClientUtil.executeGet(url, map);
			LogUtill.i("queryTaxiLocation backData="+backData);
			mAnswerOrderInfo = JSONUtils.fromJson(backData,
					new TypeToken<AnswerOrderInfo>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAnswerOrderInfo;
	}

	/**
	 * Registers the device ID and the customer details stored in ExchangDealModify through wxpost,
	 * as plain form fields rather than XML.
	 */
	public static void login(Context context, AsyncHttpResponseHandler handle) {
		RequestParams params = new RequestParams();
		params.put("deviceID", Constant.deviceId); // 唯一识别码
		params.put("userTel", ExchangDealModify.getInstance()
				.getCustomerTel());
		params.put("userSex", ExchangDealModify.getInstance()
				.getCustomerSex());
		params.put("userFirstName", ExchangDealModify.getInstance()
				.getCustomerName());
		TaxiRestClient.wxpost("postUserMessage", params, handle);
	}

	/**
	 * Returns true only when the reply is non-empty JSON whose success field is true. An empty
	 * body, an IOException, malformed JSON or a missing success key all leave it false, because
	 * JSONException is caught as Exception.
	 */
	public static boolean cancelTaxiOrder(String orderId) {
		boolean success = false;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action.orderId", orderId);
		String url = Constant.ORDER_SRV_URL + "cancelOrderByOrderId";
		try {
			String backData = HttpClientUtil.executeGet(url, map);
			if (!TextUtils.isEmpty(backData)){
				JSONObject jsonobject = new JSONObject(backData);
				success = jsonobject.getBoolean("success");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Requests a verification code through TransformData for the given customer details; every
	 * value is passed through exactly as given.
	 */
	public static void queryVerificationCode(Context context,
			String customerName, String customerTel, String phoneModel,
			String requestTime, String sex, AsyncHttpResponseHandler handle) {
		QueryVerificationCode code = new QueryVerificationCode();
		code.setCustomerName(customerName);
		code.setCustomerTel(customerTel);
		code.setPhoneModel(phoneModel);
		code.setRequestTime(requestTime);
		code.setSex(sex);
		code.setTaskGuid(TASKGUID);
		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		params.put("XmlTransform", code.writeXml()
				.substring(56));
		TaxiRestClient.post("TransformData", params, handle);
	}

	/**
	 * Sends an order confirmation to TransformData under a fresh random Guid; unlike
	 * externalTaxiRecord's, this UUID is not stored in ExchangDealModify.
	 */
	public static void confirmTaxiOrder(Context context, String customerTel,
			String customerName, String sex, String taxiAddress,
			String requestTime, String taxiType,
			final AsyncHttpResponseHandler mStringAsyncHandler) {
		ConfimTaxiOrder mConfimTaxiOrder = new ConfimTaxiOrder();
		mConfimTaxiOrder.setCustomerTel(customerTel);
		mConfimTaxiOrder.setCustomerName(customerName);
		mConfimTaxiOrder.setSex(sex);
		mConfimTaxiOrder.setTaxiAddress(taxiAddress);
		mConfimTaxiOrder.setRequestTime(requestTime);
		mConfimTaxiOrder.setTaxiType(taxiType);
		UUID uuid = UUID.randomUUID();
		mConfimTaxiOrder.setGuid(uuid + "");
		mConfimTaxiOrder.setTaskGuid(TASKGUID);
		RequestParams params = new RequestParams();
		params.put("UserID", USERID); // 唯一识别码
		params.put("TaskGuid", TASKGUID);
		params.put("XmlTransform", mConfimTaxiOrder.writeXml()
				.substring(56));
		TaxiRestClient.post("TransformData", params, mStringAsyncHandler);
	}

	/**
	 * Posts usage statistics to taxi/main/statapirequest on Constant.IP from TaxiBaseTask.getData.
	 * Both callbacks are empty, so the reply and any error are dropped.
	 */
	private static void statApiRequest(Context context, final int api_type,
			final int platform, final String user_id, final String user_mobile,
			final String driver_name, final String driver_mobile,
			final String taxi_card) {
		TaxiBaseTask mTaxiBaseTask = new TaxiBaseTask(context) {
			@Override
			public void onStateError(String errorResult) {

			}

			@Override
			public void onBackData(String successResult) {

			}

			@Override
			public String getData() throws Exception {
				Map<String, String> map = new HashMap<String, String>();
				map.put("api_type", api_type + "");
				map.put("platform", platform + "");
				map.put("user_id", user_id);
				// Appending "" turns a null argument into the text "null". user_id is put as is,
				// so a null user_id stays null in the map.
				map.put("user_mobile", user_mobile + "");
				map.put("driver_name", driver_name + "");
				map.put("driver_mobile", driver_mobile + "");
				map.put("taxi_card", taxi_card + "");
				String backData = HttpClientUtil.executePost(Constant.IP
						+ "taxi/main/statapirequest", map);
				return backData;
			}
		};
		mTaxiBaseTask.execute();
	}

	/**
	 * Posts user_id, mobile and platform to taxi/main/adduser and returns the raw reply, or an
	 * empty string if executePost throws IOException.
	 */
	public static String bandUser(String user_id, String mobile, int platform) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("mobile", mobile);
		map.put("platform", platform + "");
		String backData = "";
		try {
			backData = HttpClientUtil.executePost(Constant.IP
					+ "taxi/main/adduser", map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (backData.equals("")) {
			backData = "";
		}
		return backData;
	}

	/**
	 * Posts the mobile number to taxi/main/deleteorder and returns the raw reply, which stays
	 * empty when an IOException is thrown.
	 */
	public static String deleteOrder(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		String backData = "";
		try {
			backData = HttpClientUtil.executePost(Constant.IP
					+ "taxi/main/deleteorder", map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backData;
	}

	/**
	 * Returns the raw JSON from queryCallCarResultByOrderId for the caller to parse, or an empty
	 * string on IOException.
	 */
	public static String getTaxiOrderInfo(String orderId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action.orderId", orderId);
		String backData = "";
		try {
			backData = HttpClientUtil
					.executeGet(
							Constant.ORDER_SRV_URL + "queryCallCarResultByOrderId",
							map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backData;
	}

	/**
	 * Fetches the user's taxi records from urecord/taxi/selectcar, keyed by Constant.userId, and
	 * maps them to OrderTaxisEntity. It returns null when uid is empty or when the parsing throws.
	 */
	public static OrderTaxisEntity selectCarURecord() {
		OrderTaxisEntity mOrderTaxisEntity = null;
		String uid = String.valueOf(Constant.userId);
		if (TextUtils.isEmpty(uid)) {
			return mOrderTaxisEntity;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(Constant.userId));

		String backData = "";
		try {
			backData = HttpClientUtil.executePost(Constant.IP
					+ "urecord/taxi/selectcar", map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parsing runs even after a failed post; backData is then still the empty string it
		// started as.
		try {
			mOrderTaxisEntity = JSONUtils.fromJson(backData,
					new TypeToken<OrderTaxisEntity>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("selectCarURecord --> ", backData + "");
		return mOrderTaxisEntity;
	}

	/**
	 * Stores a ride record of driver, taxi card and time under Constant.userId, and returns early
	 * when uid is empty; the reply is only logged.
	 */
	public static void createCarURecord(String driver, String taxi_card,
			String time) {
		String uid = String.valueOf(Constant.userId);
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(Constant.userId));
		map.put("driver", driver);
		map.put("taxi_card", taxi_card);
		map.put("time", time);

		String backData = "";
		try {
			backData = HttpClientUtil.executePost(Constant.IP
					+ "urecord/taxi/createcar", map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("createCarURecord --> ", backData + "");

	}

	/**
	 * Deletes a record by its id; unlike the methods around it, it sends no uid and ignores the
	 * reply.
	 */
	public static void deleteCarURecord(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		try {
			HttpClientUtil.executePost(Constant.IP + "urecord/taxi/deletecar",
					map);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Despite its name, this posts name, gender and mobile under Constant.userId to
	 * urecord/taxi/createuser and discards the reply; it returns early when uid is empty.
	 */
	public static void selectLineURecord(String name, String gender,
			String mobile) {
		String uid = String.valueOf(Constant.userId);
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(Constant.userId));
		map.put("name", name);
		map.put("gender", gender);
		map.put("mobile", mobile);

		try {
			HttpClientUtil.executePost(Constant.IP + "urecord/taxi/createuser",
					map);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
