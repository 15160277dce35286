/*
 * Each setter stores its value through XmlRequest.put under a fixed key; setSex, for example,
 * stores it under "Sex". Guid and TaskGuid are separate keys, so setting one leaves the other
 * unset.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for the confirmation of an order. */
public class ConfimTaxiOrder extends XmlRequest {
	public void setCustomerTel(String value) {
		put("CustomerTel", value);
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

	public void setTaxiType(String value) {
		put("TaxiType", value);
	}

	public void setGuid(String value) {
		put("Guid", value);
	}

	public void setTaskGuid(String value) {
		put("TaskGuid", value);
	}
}
