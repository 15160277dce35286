/*
 * Serializable holder for one line through a station, with an ID and a line name that
 * BusStationDetailAdapter displays.
 */
package com.melnerix.wxhzd.bus.model;

import java.io.Serializable;

/** 公交站详情: a line through the station */
public class BusStationDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String line;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}
}
