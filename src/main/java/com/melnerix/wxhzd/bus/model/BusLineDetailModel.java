/*
 * Holds one station of a bus line as two strings, its ID and its station name.
 * BusLineDetailAdapter shows it, and being Serializable it can travel in an Intent or a Bundle.
 */
package com.melnerix.wxhzd.bus.model;

import java.io.Serializable;

/** 线路详情: a station of the line */
public class BusLineDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String station;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}
}
