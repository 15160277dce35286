/*
 * Serializable holder for one saved bus favourite: a title to show, the keyword that finds it
 * again and an int category.
 */
package com.melnerix.wxhzd.bus.model;

import java.io.Serializable;

/** 公交收藏, a BUS_STORE row: Keyword is the station's or line's ID, Categoty BusDetailActivity.CATEGORY_STATION or CATEGORY_LINE */
public class BusStoreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String keyword;
	/**
	 * The setter accepts any int, so a caller must pass one of the two category constants itself.
	 */
	private int categoty;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getCategoty() {
		return categoty;
	}

	public void setCategoty(int categoty) {
		this.categoty = categoty;
	}
}
