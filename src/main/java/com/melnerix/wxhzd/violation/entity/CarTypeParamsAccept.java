/*
 * One parsed car type; with only getters, app code never sets its fields.
 */
package com.melnerix.wxhzd.violation.entity;

/** One car type of the server's answer: its name and its image address. */
public class CarTypeParamsAccept {
	private String name;
	private String image;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
