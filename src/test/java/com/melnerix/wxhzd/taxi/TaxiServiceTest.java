/*
 * Tests TaxiRestService directly against the server fixture. They cover the blocking order path
 * (nearby cars, creating an order, polling until a car takes it, the car's location, cancelling,
 * deleting the rider's open order, and no car in range), the asynchronous form requests with the
 * messages they send, the stored ride records, and the log helper. The fixture records each
 * request's form fields by action name, so the tests check what was sent as well as what came
 * back.
 */
package com.melnerix.wxhzd.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.taxi.taxientiy.AnswerOrderInfo;
import com.melnerix.wxhzd.taxi.taxientiy.OrderTaxisEntity;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiOrder;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.FileBase;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;
import com.melnerix.wxhzd.taxi.tool.wxszlog;
import com.wxsz.http.AsyncHttpResponseHandler;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class TaxiServiceTest extends AppTest {
	static final double LAT = 31.298861, LON = 120.585319;

	AnswerOrderInfo poll(String id) {
		// getTaxiOrderInfo returns the raw JSON answer, which is parsed into an AnswerOrderInfo.
		return new Gson().fromJson(TaxiRestService.getTaxiOrderInfo(id), AnswerOrderInfo.class);
	}

	@Test
	public void orderPath() {
		assertEquals(4, TaxiRestService.getNearByTaxi(LAT, LON).getRows().size());
		// the point sent is shifted back by the Baidu offset
		assertEquals(31.2926, Double.parseDouble(server.taxi.received.get("queryNearCars").get(0).get("action.mLatitude")), 1e-4);
		TaxiOrder order = TaxiRestService.externalTaxiRecord(LAT, LON, "人民路 1号", "13800000000");
		String id = order.getOrderid();
		assertEquals("人民路 1号", server.taxi.orders.get(id).addr);
		assertEquals(120.5789, server.taxi.orders.get(id).lon, 1e-4);
		AnswerOrderInfo a = poll(id);
		assertFalse(a.isSuccess());
		// The server takes the order within ten more polls, or the test fails.
		for (int i = 0; !a.isSuccess(); i++) {
			assertTrue(i < 10);
			a = poll(id);
		}
		assertEquals("13900000001", a.getMemo());
		assertEquals("苏E12345", a.getCarno());
		assertEquals(31.2945, TaxiRestService.queryTaxiLocation(id).getCarLatitude(), 1e-9);
		// Cancelling succeeds once; a second cancel, or an unknown id, returns false.
		assertTrue(TaxiRestService.cancelTaxiOrder(id));
		assertFalse(TaxiRestService.cancelTaxiOrder(id));
		assertFalse(TaxiRestService.cancelTaxiOrder("99"));
		// deleteorder cancels the rider's open order by his mobile; then he has none
		String open = TaxiRestService.externalTaxiRecord(LAT, LON, "x", "13800000000").getOrderid();
		assertTrue(TaxiRestService.deleteOrder("13800000000").contains("\"success\":true"));
		assertTrue(server.taxi.orders.get(open).cancelled);
		assertTrue(TaxiRestService.deleteOrder("13800000000").contains("\"success\":false"));
		// A point far from every car gives a failed order carrying the no-car message.
		order = TaxiRestService.externalTaxiRecord(31.0, 120.0, "x", "13800000000");
		assertFalse(order.isSuccess());
		assertEquals("很抱歉，搜车半径内无车", order.getMsg());
	}

	@Test
	public void formsAndRecords() {
		ExchangDealModify.getInstance().setCustomerTel("13800000000");
		// A one-element array lets the anonymous handler count the answers.
		final int[] answers = { 0 };
		AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				answers[0]++;
			}
		};
		Context c = RuntimeEnvironment.getApplication();
		TaxiRestService.getNearByTaxi(c, LAT, LON, h);
		TaxiRestService.queryAnswerTaxi(c, h);
		TaxiRestService.queryTaxiLocation(c, "13800000000", "苏E12345", h);
		TaxiRestService.queryVerificationCode(c, "张三", "13800000000", "x", "t", "1", h);
		TaxiRestService.confirmTaxiOrder(c, "13800000000", "张三", "1", "x", "t", "0", h);
		TaxiRestService.externalTaxiRecord(c, "0", "x", LAT, LON, "t", h);
		TaxiRestService.login(c, h);
		// All seven requests must reach onSuccess before the sent forms are checked.
		waitFor(() -> answers[0] == 7);
		Map<String, String> xml = new HashMap<String, String>();
		for (Map<String, String> f : server.taxi.received.get("TransformData")) {
			String x = f.get("XmlTransform");
			// Keys each XML by its root tag, taken from after the first character up to the first
			// '>', so "<QueryTaxiLocation>…" gives QueryTaxiLocation; a root tag with attributes
			// would keep them in the key.
			xml.put(x.substring(1, x.indexOf('>')), x);
		}
		// Five of the seven calls go as XmlTransform forms; the external record goes through
		// SetData, and login posts the customer phone set above.
		assertEquals(Set.of("QueryDetailTaxiStatus", "QueryAnswerTaxi", "QueryTaxiLocation", "QueryVerificationCode", "ConfimTaxiOrder"), xml.keySet());
		assertTrue(xml.get("QueryTaxiLocation").contains("<TaxiCard>苏E12345</TaxiCard>"));
		assertTrue(server.taxi.received.get("SetData").get(0).get("XmlData").startsWith("<ExternalTaxiRecord><TaskGuid>"));
		assertEquals("13800000000", server.taxi.received.get("postUserMessage").get(0).get("userTel"));

		// A record is created, read back, and deleted by its id, which leaves none.
		TaxiRestService.createCarURecord("司机", "苏E12345", "t");
		OrderTaxisEntity records = TaxiRestService.selectCarURecord();
		assertEquals("苏E12345", records.getRows().get(0).getTaxi_card());
		TaxiRestService.deleteCarURecord(records.getRows().get(0).getId());
		assertTrue(TaxiRestService.selectCarURecord().getRows().isEmpty());
	}

	@Test
	public void logLine() throws Exception {
		// wxszlog.e writes to the Android log under the tag and also appends a line ending in "
		// e/taxi: order 7" to FileBase.logFile, read back as UTF-8.
		wxszlog.e("taxi", "order 7");
		assertEquals("order 7", ShadowLog.getLogsForTag("taxi").get(0).msg);
		assertTrue(new String(Files.readAllBytes(FileBase.logFile.toPath()), "UTF-8").endsWith(" e/taxi: order 7\n"));
	}
}
