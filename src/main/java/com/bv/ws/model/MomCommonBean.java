/*
 * Holds the order id and the delivery-address fields shared by MomBean, a whole order, and
 * MomShippingAddressBean, an address change, so both send these fields under the same names. Every
 * member is a plain getter or setter with no checks, and any field may be null.
 */
package com.bv.ws.model;

public class MomCommonBean {

	/**
	 * The send tests overwrite this on a bean read from the database, so the same data is sent as
	 * a different order.
	 */
	private String orderId;
	private String receiverName;
	private String telNo;
	private String address1;
	private String address2;
	private String address3;
	private String postcode;
	private String city;
	private String state;
	private String countryCode;
	/**
	 * One combined address string kept beside its parts. The read tests compare it as a whole and
	 * expect null for a collection order.
	 */
	private String deliveryAddress;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
}
