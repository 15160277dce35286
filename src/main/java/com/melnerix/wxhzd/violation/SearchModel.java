/*
 * Plain holder for one violation page entry: a relative address and two int values for its normal
 * and pressed button images.
 */
package com.melnerix.wxhzd.violation;

/** One violation page: its address relative to the violation site and its button images. */
public class SearchModel {
	private String url;
	private int image;
	private int imagePress;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getImagePress() {
		return imagePress;
	}

	public void setImagePress(int imagePress) {
		this.imagePress = imagePress;
	}
}
