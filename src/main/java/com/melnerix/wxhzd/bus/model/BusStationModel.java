/*
 * Serializable holder for a bus station: its ID, its name, the road it stands on and its
 * direction, all as plain strings with no checks in the setters.
 */
package com.melnerix.wxhzd.bus.model;

import java.io.Serializable;

/** 公交站 */
public class BusStationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String station;
	private String road;
	/**
	 * Free text as given, kept apart from the station name so that two stops with the same name on
	 * opposite sides can be told apart.
	 */
	private String stationDirection;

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

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getStationDirection() {
		return stationDirection;
	}

	public void setStationDirection(String stationDirection) {
		this.stationDirection = stationDirection;
	}
}
