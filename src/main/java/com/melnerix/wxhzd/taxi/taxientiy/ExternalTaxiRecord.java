/*
 * Every setter here puts one value into the request under a fixed key, and the key differs from
 * the method name only in case where they differ at all. TaskGuid, DataGuid and Guid are three
 * separate keys.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for a new order (form SetData). */
public class ExternalTaxiRecord extends XmlRequest {
	public void setTaskGuid(String value) {
		put("TaskGuid", value);
	}

	public void setDataGuid(String value) {
		put("DataGuid", value);
	}

	public void setGuid(String value) {
		put("Guid", value);
	}

	public void setCustomerName(String value) {
		put("CustomerName", value);
	}

	public void setSex(String value) {
		put("Sex", value);
	}

	public void setTaxiAddress(String value) {
		put("TaxiAddress", value);
	}

	public void setRequestTime(String value) {
		put("RequestTime", value);
	}

	public void setCustomerTel(String value) {
		put("CustomerTel", value);
	}

	/**
	 * LAT and LON hand doubles to put, unlike the other setters, which pass strings.
	 */
	public void setLAT(double value) {
		put("LAT", value);
	}

	public void setLON(double value) {
		put("LON", value);
	}

	public void setState(String value) {
		put("State", value);
	}

	/**
	 * CreateTime and RequestTime are two separate keys, and nothing here fills one from the other.
	 */
	public void setCreateTime(String value) {
		put("CreateTime", value);
	}

	public void setDirection(String value) {
		put("Direction", value);
	}

	public void setTaxiType(String value) {
		put("TaxiType", value);
	}

	public void setDestination(String value) {
		put("Destination", value);
	}

	public void setFlowType(String value) {
		put("FlowType", value);
	}
}
