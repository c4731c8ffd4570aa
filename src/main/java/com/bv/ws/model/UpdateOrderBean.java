/*
 * The request for changing orders' status or cancel requests. It holds a transaction type,
 * stockist and country code shared by the whole request, and a list of ProcessOrderBean entries,
 * one per order, each with its own token.
 */
package com.bv.ws.model;

import java.util.List;

public class UpdateOrderBean {

	private String transactionType;
	private String stockistCode;
	private String countryCode;
	/**
	 * The send tests set only this id and countryCode, leaving the type, the stockist and
	 * orderList null.
	 */
	private String orderId;
	private List<ProcessOrderBean> orderList;

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getStockistCode() {
		return stockistCode;
	}

	public void setStockistCode(String stockistCode) {
		this.stockistCode = stockistCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<ProcessOrderBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ProcessOrderBean> orderList) {
		this.orderList = orderList;
	}
}
