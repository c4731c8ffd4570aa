/*
 * One line of an order's product list, filled in by MomService and checked by the tests. In the
 * tests, a set's whole price sits in productPrice on its first line, with setSold 1, and the set's
 * other lines have price 0. childPrice holds each line's share of the set. On returns, quantities,
 * prices and setSold are all negative. The two String getters format prices with US symbols.
 */
package com.bv.ws.model;

import com.bv.ws.constant.CommonConstant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ProductBean {

	private int setRel;
	private int quantity;
	/**
	 * In the tests this is 1 on a set's first line, 0 on the set's other lines, and -1 on the
	 * first line of a returned set.
	 */
	private int setSold;
	private int parentPriceRefNo;
	private int groupRefNo;
	private int childProductRefNo;
	/**
	 * For a set, this is the whole set price on its first line and 0.00 on its other lines. It is
	 * negative on returns.
	 */
	private double productPrice;
	/**
	 * The line's share of its set price. The set's leftover cents go on one line, so this can
	 * exceed childTotalPrice by the remainder, such as 0.01 on set S2001.
	 */
	private double childPrice;
	private double childTotalPrice;
	private String setId;
	private String productId;
	private String productType;
	/**
	 * N on registration and renewal lines in the tests.
	 */
	private String deductStock;
	/**
	 * The send tests expect this to hold 32 lowercase hex digits on every product once the order
	 * is sent.
	 */
	private String token;

	public int getSetRel() {
		return setRel;
	}

	public void setSetRel(int setRel) {
		this.setRel = setRel;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getSetSold() {
		return setSold;
	}

	public void setSetSold(int setSold) {
		this.setSold = setSold;
	}

	public int getParentPriceRefNo() {
		return parentPriceRefNo;
	}

	public void setParentPriceRefNo(int parentPriceRefNo) {
		this.parentPriceRefNo = parentPriceRefNo;
	}

	public int getGroupRefNo() {
		return groupRefNo;
	}

	public void setGroupRefNo(int groupRefNo) {
		this.groupRefNo = groupRefNo;
	}

	public int getChildProductRefNo() {
		return childProductRefNo;
	}

	public void setChildProductRefNo(int childProductRefNo) {
		this.childProductRefNo = childProductRefNo;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(double childPrice) {
		this.childPrice = childPrice;
	}

	public double getChildTotalPrice() {
		return childTotalPrice;
	}

	public void setChildTotalPrice(double childTotalPrice) {
		this.childTotalPrice = childTotalPrice;
	}

	public String getSetId() {
		return setId;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getDeductStock() {
		return deductStock;
	}

	public void setDeductStock(String deductStock) {
		this.deductStock = deductStock;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * A new DecimalFormat is made on each call so no instance is shared between threads, and US
	 * symbols give a dot as the decimal separator.
	 */
	public String getProductPriceString() {
		return new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US)).format(productPrice);
	}

	public String getChildPriceString() {
		return new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US)).format(childPrice);
	}
}
