/*
 * Builds the request with the rider's name, phone, sex, address, request time and coordinates,
 * each stored under its own key through put.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for the taxis near a rider. */
public class QueryDetailTaxiStatus extends XmlRequest {
	public void setTaskGuid(String value) {
		put("TaskGuid", value);
	}

	public void setCustomerName(String value) {
		put("CustomerName", value);
	}

	public void setCustomerTel(String value) {
		put("CustomerTel", value);
	}

	/**
	 * The coordinates go in as doubles in degrees, not in the microdegrees the map uses.
	 */
	public void setLAT(double value) {
		put("LAT", value);
	}

	public void setLON(double value) {
		put("LON", value);
	}

	public void setRequestTime(String value) {
		put("RequestTime", value);
	}

	public void setSex(String value) {
		put("Sex", value);
	}

	public void setTaxiAddress(String value) {
		put("TaxiAddress", value);
	}
}
