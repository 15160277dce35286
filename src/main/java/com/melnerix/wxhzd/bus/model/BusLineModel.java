/*
 * Serializable holder for a bus line, with its ID and display name set through plain setters and
 * no checks.
 */
package com.melnerix.wxhzd.bus.model;

import java.io.Serializable;

/** 公交线路; a line's ID is its number */
public class BusLineModel implements Serializable {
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
