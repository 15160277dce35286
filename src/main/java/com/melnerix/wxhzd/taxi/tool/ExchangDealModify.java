/*
 * One process-wide holder of the rider's details, the current order and its assigned driver,
 * reached through getInstance() so that every screen reads and writes the same fields. Nothing
 * resets it: values stay until a setter overwrites them or the process ends, so a screen sees
 * whatever the last screen stored. String fields start as null and the coordinates as 0.0 until
 * set.
 */
package com.melnerix.wxhzd.taxi.tool;

/** The rider and the current order, carried between the taxi screens. */
public class ExchangDealModify {
	/**
	 * Created when the class loads, so getInstance() never returns null and needs no lazy
	 * creation.
	 */
	private static final ExchangDealModify INSTANCE = new ExchangDealModify();

	private String customerName;
	private String customerSex;
	private String customerTel;
	private String uuid;
	private String carType;
	private String orderid;
	private String orderTime;
	private String orderAddress;
	/**
	 * mLat and mLon are plain doubles, so 0.0 reads the same whether never set or set to a real
	 * zero coordinate.
	 */
	private double mLat;
	private double mLon;
	private String driverName;
	private String driverTel;
	private String taxiCard;

	public static ExchangDealModify getInstance() {
		return INSTANCE;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerSex() {
		return customerSex;
	}

	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}

	public String getCustomerTel() {
		return customerTel;
	}

	public void setCustomerTel(String customerTel) {
		this.customerTel = customerTel;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	public double getmLat() {
		return mLat;
	}

	public void setmLat(double mLat) {
		this.mLat = mLat;
	}

	public double getmLon() {
		return mLon;
	}

	public void setmLon(double mLon) {
		this.mLon = mLon;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

	public String getTaxiCard() {
		return taxiCard;
	}

	public void setTaxiCard(String taxiCard) {
		this.taxiCard = taxiCard;
	}
}
