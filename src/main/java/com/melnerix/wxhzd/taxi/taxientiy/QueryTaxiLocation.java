/*
 * Two-field request: the rider's phone under CustomerTel and the car's plate under TaxiCard.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for a taxi's position. */
public class QueryTaxiLocation extends XmlRequest {
	public void setCustomerTel(String value) {
		put("CustomerTel", value);
	}

	public void setTaxuCard(String value) {
		put("TaxiCard", value);
	}
}
