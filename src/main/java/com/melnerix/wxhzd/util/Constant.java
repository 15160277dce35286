/*
 * Process-wide mutable statics: server base addresses, the signed-in user and timer limits. They
 * are plain non-final fields read at each use, so assigning one (as ServiceOrderTest does with
 * BM_ORDER_URL) redirects every later call. Callers append paths directly, as RestService does
 * with IP + "api/car/types", so a base's trailing slash is part of the contract.
 */
package com.melnerix.wxhzd.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Shared state and the server addresses. The addresses are settings: a run or a test points them elsewhere. */
public class Constant {
	/** The signed-in user's id; 0 while nobody is signed in. Set by the sign-in of the larger app. */
	public static int userId = 0;
	public static String appVersion = "1.0";
	public static String deviceId = "";

	/** Server root for buses, car types and taxi records. */
	public static String IP = "http://api.portal.example/";
	/** The inbox API. */
	public static String URL = "http://api.portal.example/inbox/api";
	/** The 96345 order form. */
	public static String BM_ORDER_URL = "https://old.portal.example/bm/index.asp";
	/** The taxi dispatch server's order service. */
	public static String ORDER_SRV_URL = "http://203.0.113.1:10018/OrderSrv/example/";
	/** The taxi dispatch server's form endpoint and the user endpoint (TaxiRestClient). */
	public static String TAXI_DISPATCH_URL = "http://dispatch.portal.example/taxi/";
	public static String TAXI_USER_URL = "http://user.portal.example/wx/";
	/** The violation site; the violation pages are relative to it. */
	public static String VIOLATION_URL = "http://violation.portal.example/";

	public static boolean ORDERCANCLEOK = false;
	/** Seconds to wait for a driver. */
	public static int WAITLIMITTIME = 30;
	/** Seconds to call the driver. */
	public static int CONNECTOUTTIME = 60;

	public static List<Activity> activityList01 = new ArrayList<Activity>();
}
