/*
 * Carries one order, whether a sale, a cancellation or a return, from the store database to the
 * order service. MomService builds it from a connection, and addOrder sends it. The inherited
 * fields hold the order id and the delivery address. This class adds the stockist, member,
 * collection and payment details, the amounts and the product lines. Dates are kept as
 * java.sql.Date and amounts as double. The String getters at the end turn them into the text forms
 * that the tests compare.
 */
package com.bv.ws.model;

import com.bv.ws.constant.CommonConstant;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MomBean extends MomCommonBean {

	private String stockistCode;
	/**
	 * Set only on cancellations and returns, where the tests expect the sale's order id, such as
	 * ACN1001 for the return ACRN1001.
	 */
	private String originalOrdNo;
	/**
	 * Empty when read from the database. MomServiceSendTest expects addOrder to fill in onlineMall
	 * and warehouse, to take a return's mall from its original order, and to leave warehouse null
	 * for a registration, which has no delivery type.
	 */
	private String onlineMall;
	private String warehouse;
	/**
	 * In the tests a collection order has type CS, has pickupStore and the collector fields set,
	 * and has no deliveryAddress.
	 */
	private String deliveryType;
	private String pickupStore;
	private String memberId;
	private String memberIc;
	private String currency;
	private String purchaserName;
	private String collectorName;
	private String collectorIc;
	private String collectorContact;
	private String approvalCode;
	private Date orderDate;
	private Date processDate;
	/**
	 * Negative on cancellations and returns. For ACRN1001 the returned lines of -25.00 and -80.00
	 * add up to the invoice amount of -105.00.
	 */
	private double invoiceAmount;
	private double freightCharges;
	private double ewalletAdminFee;
	/**
	 * Stays positive while the invoice is negative. A cancelled registration of 60.00 with a loss
	 * of 10.00 gives an invoice of -50.00.
	 */
	private double lossFee;
	/**
	 * Null until a read method sets it. Within a set, only the set's first line carries the set
	 * price.
	 */
	private List<ProductBean> productList;

	public String getStockistCode() {
		return stockistCode;
	}

	public void setStockistCode(String stockistCode) {
		this.stockistCode = stockistCode;
	}

	public String getOriginalOrdNo() {
		return originalOrdNo;
	}

	public void setOriginalOrdNo(String originalOrdNo) {
		this.originalOrdNo = originalOrdNo;
	}

	public String getOnlineMall() {
		return onlineMall;
	}

	public void setOnlineMall(String onlineMall) {
		this.onlineMall = onlineMall;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getPickupStore() {
		return pickupStore;
	}

	public void setPickupStore(String pickupStore) {
		this.pickupStore = pickupStore;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberIc() {
		return memberIc;
	}

	public void setMemberIc(String memberIc) {
		this.memberIc = memberIc;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPurchaserName() {
		return purchaserName;
	}

	public void setPurchaserName(String purchaserName) {
		this.purchaserName = purchaserName;
	}

	public String getCollectorName() {
		return collectorName;
	}

	public void setCollectorName(String collectorName) {
		this.collectorName = collectorName;
	}

	public String getCollectorIc() {
		return collectorIc;
	}

	public void setCollectorIc(String collectorIc) {
		this.collectorIc = collectorIc;
	}

	public String getCollectorContact() {
		return collectorContact;
	}

	public void setCollectorContact(String collectorContact) {
		this.collectorContact = collectorContact;
	}

	public String getApprovalCode() {
		return approvalCode;
	}

	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	public double getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(double invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public double getFreightCharges() {
		return freightCharges;
	}

	public void setFreightCharges(double freightCharges) {
		this.freightCharges = freightCharges;
	}

	public double getEwalletAdminFee() {
		return ewalletAdminFee;
	}

	public void setEwalletAdminFee(double ewalletAdminFee) {
		this.ewalletAdminFee = ewalletAdminFee;
	}

	public double getLossFee() {
		return lossFee;
	}

	public void setLossFee(double lossFee) {
		this.lossFee = lossFee;
	}

	public List<ProductBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductBean> productList) {
		this.productList = productList;
	}

	/**
	 * orderDate must be set, because a null date throws NullPointerException here. The tests
	 * expect eight digits with no separators, year then month then day. They also call this from
	 * two threads at once, so the shared formatter must give correct text when used concurrently.
	 */
	public String getOrderDateString() {
		return CommonConstant.JSON_DATE_FORMAT_DEFAULT.format(orderDate.toLocalDate());
	}

	/**
	 * Same format and null rule as getOrderDateString, applied to processDate.
	 */
	public String getProcessDateString() {
		return CommonConstant.JSON_DATE_FORMAT_DEFAULT.format(processDate.toLocalDate());
	}

	/**
	 * A new DecimalFormat is made on each call because one instance must not be shared between
	 * threads. US symbols keep the decimal separator a dot whatever the default locale is.
	 */
	public String getInvoiceAmountString() {
		return new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US)).format(invoiceAmount);
	}

	/**
	 * Formatted in the same way as getInvoiceAmountString.
	 */
	public String getFreightChargesString() {
		return new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US)).format(freightCharges);
	}
}
