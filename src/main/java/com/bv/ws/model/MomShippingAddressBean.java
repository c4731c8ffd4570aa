/*
 * An order's address fields, plus the token sent with them.
 */
package com.bv.ws.model;

public class MomShippingAddressBean extends MomCommonBean {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
