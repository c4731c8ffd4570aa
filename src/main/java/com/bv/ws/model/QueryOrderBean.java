/*
 * A request to look up one order's status: the order id, the country code and a token. The tests
 * set only the first two.
 */
package com.bv.ws.model;

public class QueryOrderBean {

	private String orderId;
	private String countryCode;
	private String token;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
