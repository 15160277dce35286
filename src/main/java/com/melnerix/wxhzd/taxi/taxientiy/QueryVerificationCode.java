/*
 * Request carrying the rider's name, phone, sex, phone model and request time, plus the task's
 * TaskGuid, each stored under a fixed key through put.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

/** The XML request for a verification code for the rider's phone. */
public class QueryVerificationCode extends XmlRequest {
	public void setCustomerName(String value) {
		put("CustomerName", value);
	}

	public void setCustomerTel(String value) {
		put("CustomerTel", value);
	}

	public void setPhoneModel(String value) {
		put("PhoneModel", value);
	}

	public void setRequestTime(String value) {
		put("RequestTime", value);
	}

	public void setSex(String value) {
		put("Sex", value);
	}

	public void setTaskGuid(String value) {
		put("TaskGuid", value);
	}
}
