/*
 * Two-field request; setCutsomTel stores its value under CustomerTel, the same key the other
 * requests use for the phone.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for a driver's answer to the rider. */
public class QueryAnswerTaxi extends XmlRequest {
	public void setCutsomTel(String value) {
		put("CustomerTel", value);
	}

	public void setTaskGuid(String value) {
		put("TaskGuid", value);
	}
}
