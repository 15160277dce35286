/*
 * Holds the list of past rides returned by the record server: a success flag and rows of id,
 * driver, taxi card and time.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

import java.util.List;

/** The record server's answer to selectcar: the user's taxi records. */
public class OrderTaxisEntity {
	private boolean success;
	private List<OrderTaxi> rows;

	public boolean isSuccess() {
		return success;
	}

	public List<OrderTaxi> getRows() {
		return rows;
	}

	/**
	 * Static nested, so a row can be created without an outer instance, as a reflective JSON
	 * mapper needs.
	 */
	public static class OrderTaxi {
		private String id;
		private String driver;
		private String taxi_card;
		private String time;

		public String getId() {
			return id;
		}

		public String getDriver() {
			return driver;
		}

		public String getTaxi_card() {
			return taxi_card;
		}

		public String getTime() {
			return time;
		}
	}
}
