/*
 * Declares two no-argument callbacks, setCancelDialog and setEachConnect, that implementers must
 * supply.
 */
package com.melnerix.wxhzd.taxi.tool;

public interface WaitTimeOut {
	public void setCancelDialog();
	public void setEachConnect();
}
