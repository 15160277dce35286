/*
 * Serializable, down to each row, so the whole answer can be passed in an Intent or a Bundle.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

import java.io.Serializable;
import java.util.List;

/** The dispatch server's answer to queryNearCars: the free cars near a point. */
public class TaxiNearbyCar implements Serializable {
	private boolean success;
	private String msg;
	private List<TaxiNearbyCarRow> rows;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<TaxiNearbyCarRow> getRows() {
		return rows;
	}

	/**
	 * One car: its plate and its position in degrees.
	 */
	public static class TaxiNearbyCarRow implements Serializable {
		private String carno;
		private double latitude;
		private double longitude;

		public String getCarno() {
			return carno;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
