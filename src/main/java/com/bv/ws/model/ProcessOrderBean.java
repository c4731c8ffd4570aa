/*
 * One order's entry in UpdateOrderBean's orderList: the order id, a status or cancel-request
 * value, and the token sent with it. The fields are plain, with no checks, and any of them may be
 * null.
 */
package com.bv.ws.model;

public class ProcessOrderBean {

	private String orderId;
	private String orderStatus;
	private String cancelRequest;
	private String token;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCancelRequest() {
		return cancelRequest;
	}

	public void setCancelRequest(String cancelRequest) {
		this.cancelRequest = cancelRequest;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
