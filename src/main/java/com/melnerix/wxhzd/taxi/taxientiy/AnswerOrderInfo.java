/*
 * Read-only answer object with getters and no setters or constructor, so only reflection, for
 * example a JSON mapper, can fill its fields.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The dispatch server's answer about an order: the car that took it, its driver's phone (memo) and its position. */
public class AnswerOrderInfo {
	private boolean success;
	private String msg;
	private String memo;
	private String carno;
	/**
	 * Degrees; TaxiLocationMap multiplies both coordinates by 1E6 to get the map's microdegrees.
	 */
	private double carLatitude;
	private double carLongitude;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getMemo() {
		return memo;
	}

	public String getCarno() {
		return carno;
	}

	public double getCarLatitude() {
		return carLatitude;
	}

	public double getCarLongitude() {
		return carLongitude;
	}
}
