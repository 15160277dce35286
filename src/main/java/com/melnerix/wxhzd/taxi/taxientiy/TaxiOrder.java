/*
 * Only the id matters when success is true; msg holds the server's text otherwise.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The dispatch server's answer to callCarMyself: the new order's id. */
public class TaxiOrder {
	private boolean success;
	private String msg;
	private String orderid;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}
}
