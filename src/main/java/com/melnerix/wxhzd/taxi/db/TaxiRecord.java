/*
 * Plain holder for one ride: TaxiData writes it to the day, name and num columns that
 * HistoryListActivity lists.
 */
package com.melnerix.wxhzd.taxi.db;

/** A taxi ride taken: when, the driver, the taxi's plate. */
public class TaxiRecord {
	private String day;
	private String name;
	private String num;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
