/*
 * Query holder for the car type request: one brand id, sent as "bid".
 */
package com.melnerix.wxhzd.violation.entity;

/** The car type query: the brand id. */
public class CarTypeParams {
	private int bid;

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}
}
