/*
 * Serves one handler under four path prefixes, keeping cars read from the taxi-cars.txt seed,
 * orders, records and every request's fields in memory under a lock on this object. Under
 * /OrderSrv/, queryNearCars lists free cars within the radius, and callCarMyself opens an order
 * only when some free car is in range. Polls of queryCallCarResultByOrderId then fail
 * pollsBeforeTaken times before the nearest free car is marked busy and returned. Cancelling by
 * order id, or by mobile through deleteorder, frees the car. Under /urecord/, records are created,
 * listed by uid and deleted, sharing the order id counter.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the taxi dispatch server (OrderSrv and its XML form endpoint), the user
 * endpoint and the taxi record server: the seed cars of taxi-cars.txt (plate, driver's phone,
 * position), the orders, the records and every form received, in memory.
 */
public class TaxiDispatchApi implements HttpHandler {
	/** What a TransformData or SetData answer reads once unescaped: the state "0" (accepted) at offset 77. */
	static final String XML_ANSWER = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">&lt;R&gt;0&lt;/R&gt;</string>";

	public static class Car {
		public String carno, tel;
		public double lat, lon;
		public boolean busy;
	}

	public static class Order {
		public String tel, addr;
		public double lat, lon, radius;
		public int polls;
		public Car car;
		public boolean cancelled;
	}

	public final List<Car> cars = new ArrayList<Car>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** The taxi records (createcar's fields and an id), by id. */
	public final Map<String, Map<String, String>> records = new LinkedHashMap<String, Map<String, String>>();
	/** Every request's fields, by the last part of its path (TransformData, SetData, postUserMessage, adduser, ...). */
	public final Map<String, List<Map<String, String>>> received = new LinkedHashMap<String, List<Map<String, String>>>();
	/** How many polls of an order find it not yet taken. */
	public int pollsBeforeTaken = 2;
	private int nextId = 1;

	TaxiDispatchApi(StubServer server) {
		for (String line : StubServer.seed("taxi-cars.txt").split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 4) {
				Car car = new Car();
				car.carno = f[0];
				car.tel = f[1];
				car.lat = Double.parseDouble(f[2]);
				car.lon = Double.parseDouble(f[3]);
				cars.add(car);
			}
		}
		server.handle("/OrderSrv/example/", this);
		server.handle("/taxi/", this);
		server.handle("/wx/", this);
		server.handle("/urecord/taxi/", this);
	}

	public void handle(HttpExchange ex) throws IOException {
		String name = StubServer.tail(ex);
		Map<String, String> f = StubServer.fields(ex);
		Object answer;
		synchronized (this) {
			if (!received.containsKey(name)) {
				received.put(name, new ArrayList<Map<String, String>>());
			}
			received.get(name).add(f);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/OrderSrv/")) {
				answer = orderSrv(name, f);
			} else if (path.startsWith("/urecord/")) {
				answer = record(name, f);
			} else if (name.equals("deleteorder")) {
				answer = deleteOrder(f.get("mobile"));
			} else {
				answer = name.equals("TransformData") || name.equals("SetData") ? XML_ANSWER : answer(true, "");
			}
		}
		if (answer == null) {
			StubServer.send(ex, 404, "");
		} else {
			StubServer.send(ex, 200, answer instanceof String ? (String) answer : new Gson().toJson(answer));
		}
	}

	private Object orderSrv(String name, Map<String, String> f) {
		if (name.equals("queryNearCars") || name.equals("callCarMyself")) {
			Order o = new Order();
			o.tel = f.get("action.mobilenumber");
			o.addr = f.get("action.addr");
			o.lat = Double.parseDouble(f.get("action.mLatitude"));
			o.lon = Double.parseDouble(f.get("action.mLongitude"));
			o.radius = Double.parseDouble(f.get("action.findRadius"));
			Map<String, Object> a = answer(true, "");
			if (name.equals("queryNearCars")) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Car car : cars) {
					if (!car.busy && distance(car, o) <= o.radius) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("carno", car.carno);
						row.put("latitude", car.lat);
						row.put("longitude", car.lon);
						rows.add(row);
					}
				}
				a.put("rows", rows);
			} else if (nearest(o) == null) {
				return answer(false, "很抱歉，搜车半径内无车");
			} else {
				String id = String.valueOf(nextId++);
				orders.put(id, o);
				a.put("orderid", id);
			}
			return a;
		}
		Order o = orders.get(f.get("action.orderId"));
		if (o == null || o.cancelled) {
			return answer(false, "订单不存在");
		}
		if (name.equals("cancelOrderByOrderId")) {
			cancel(o);
			return answer(true, "");
		}
		if (name.equals("queryCallCarResultByOrderId") && o.car == null) {
			if (++o.polls <= pollsBeforeTaken) {
				return answer(false, "等待司机接单");
			}
			o.car = nearest(o);
			if (o.car == null) {
				return answer(false, "很抱歉，无车来抢单！请稍后再叫车");
			}
			o.car.busy = true;
		}
		if (o.car == null) {
			return answer(false, "司机尚未接单");
		}
		Map<String, Object> a = answer(true, "");
		a.put("memo", o.car.tel);
		a.put("carno", o.car.carno);
		a.put("carLatitude", o.car.lat);
		a.put("carLongitude", o.car.lon);
		return a;
	}

	/** Cancels the open orders of the rider with this mobile, freeing their cars. */
	private Object deleteOrder(String mobile) {
		boolean any = false;
		for (Order o : orders.values()) {
			if (!o.cancelled && o.tel != null && o.tel.equals(mobile)) {
				cancel(o);
				any = true;
			}
		}
		return answer(any, "");
	}

	/** Cancels the order and frees its car. */
	private static void cancel(Order o) {
		o.cancelled = true;
		if (o.car != null) {
			o.car.busy = false;
		}
	}

	private Object record(String name, Map<String, String> f) {
		if (name.equals("createcar")) {
			String id = String.valueOf(nextId++);
			f.put("id", id);
			records.put(id, f);
			return answer(true, "");
		}
		if (name.equals("selectcar")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : records.values()) {
				if (r.get("uid").equals(f.get("uid"))) {
					rows.add(r);
				}
			}
			Map<String, Object> a = answer(true, "");
			a.put("rows", rows);
			return a;
		}
		if (name.equals("deletecar")) {
			return answer(records.remove(f.get("id")) != null, "");
		}
		return name.equals("createuser") ? answer(true, "") : null;
	}

	/** The nearest free car within the order's radius, or null. */
	private Car nearest(Order o) {
		Car best = null;
		for (Car car : cars) {
			if (!car.busy && distance(car, o) <= o.radius && (best == null || distance(car, o) < distance(best, o))) {
				best = car;
			}
		}
		return best;
	}

	/** Metres between the car and the order's point. */
	private static double distance(Car car, Order o) {
		return Math.hypot(car.lat - o.lat, (car.lon - o.lon) * Math.cos(Math.toRadians(o.lat))) * 111195;
	}

	private static Map<String, Object> answer(boolean success, String msg) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("success", success);
		a.put("msg", msg);
		return a;
	}
}
