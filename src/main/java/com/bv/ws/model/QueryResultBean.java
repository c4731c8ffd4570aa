/*
 * Holds delivery, consignment, invoice, carton, return and cancel-request details, plus a security
 * token, as plain strings bound to PascalCase JSON keys through Jackson 1.x annotations, on top of
 * whatever ResultBean carries. Incoming JSON keys with no matching property are skipped instead of
 * failing deserialization. Every date and flag stays unparsed text for callers to interpret. The
 * one field without a JSON name mapping is shipped, a nullable Boolean with two getters.
 */
package com.bv.ws.model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryResultBean extends ResultBean{

	@JsonProperty(value = "DeliveryType")
	private String deliveryType;
	
	@JsonProperty(value = "DeliveryNo")
	private String deliveryNo;
	
	@JsonProperty(value = "DeliveryDate")
	private String deliveryDate;
	
	@JsonProperty(value = "ConsignNo")
	private String consignNo;
	
	@JsonProperty(value = "ConsignDate")
	private String consignDate;
	
	@JsonProperty(value = "CollectDate")
	private String collectDate;
	
	/**
	 * The JSON key and the Java name differ: "InvoiceNo" reads and writes orderId, so code
	 * searching for invoiceNo will not find this field.
	 */
	@JsonProperty(value = "InvoiceNo")
	private String orderId;
	
	/**
	 * Likewise "InvoiceDate" binds to orderDate. The value stays the raw string from the JSON,
	 * with no date parsing or format check.
	 */
	@JsonProperty(value = "InvoiceDate")
	private String orderDate;
	
	@JsonProperty(value = "PickupStore")
	private String pickupStore;
	
	@JsonProperty(value = "WHDownload")
	private String whDownload;
	
	@JsonProperty(value = "POSDownload")
	private String posDownload;
	
	@JsonProperty(value = "SendCarton")
	private String sendCarton;
	
	@JsonProperty(value = "ReceiveCarton")
	private String receiveCarton;
	
	@JsonProperty(value = "ReceiveDate")
	private String receiveDate;
	
	@JsonProperty(value = "InvoiceStatus")
	private String invoiceStatus;
	
	@JsonProperty(value = "OriginalOrdNo")
	private String originalOrdNo;
	
	@JsonProperty(value = "ReturnInvNo")
	private String returnInvNo;
	
	@JsonProperty(value = "ReturnInvDate")
	private String returnInvDate;
	
	@JsonProperty(value = "OnlCancelRequest")
	private String onlCancelRequest;
	
	/**
	 * The "SecurityToken" key binds to token in both directions, so the token is written out again
	 * whenever this bean is serialized.
	 */
	@JsonProperty(value = "SecurityToken")
	private String token;
	
	/**
	 * With no annotation, this is found through the public getShipped and setShipped pair under
	 * the lower-case key "shipped", unlike the PascalCase keys above. It stays null until set.
	 */
	private Boolean shipped;

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getDeliveryNo() {
		return deliveryNo;
	}

	public void setDeliveryNo(String deliveryNo) {
		this.deliveryNo = deliveryNo;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getConsignNo() {
		return consignNo;
	}

	public void setConsignNo(String consignNo) {
		this.consignNo = consignNo;
	}

	public String getConsignDate() {
		return consignDate;
	}

	public void setConsignDate(String consignDate) {
		this.consignDate = consignDate;
	}

	public String getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}

	/**
	 * Returns the same field as getShipped. The type is a Boolean wrapper, so a caller that
	 * unboxes it to boolean throws NullPointerException while the value is still null.
	 */
	public Boolean isShipped() {
		return shipped;
	}

	public void setShipped(Boolean shipped) {
		this.shipped = shipped;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPickupStore() {
		return pickupStore;
	}

	public void setPickupStore(String pickupStore) {
		this.pickupStore = pickupStore;
	}

	public String getWhDownload() {
		return whDownload;
	}

	public void setWhDownload(String whDownload) {
		this.whDownload = whDownload;
	}

	public String getPosDownload() {
		return posDownload;
	}

	public void setPosDownload(String posDownload) {
		this.posDownload = posDownload;
	}

	public String getSendCarton() {
		return sendCarton;
	}

	public void setSendCarton(String sendCarton) {
		this.sendCarton = sendCarton;
	}

	public String getReceiveCarton() {
		return receiveCarton;
	}

	public void setReceiveCarton(String receiveCarton) {
		this.receiveCarton = receiveCarton;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getOriginalOrdNo() {
		return originalOrdNo;
	}

	public void setOriginalOrdNo(String originalOrdNo) {
		this.originalOrdNo = originalOrdNo;
	}

	public String getReturnInvNo() {
		return returnInvNo;
	}

	public void setReturnInvNo(String returnInvNo) {
		this.returnInvNo = returnInvNo;
	}

	public String getReturnInvDate() {
		return returnInvDate;
	}

	public void setReturnInvDate(String returnInvDate) {
		this.returnInvDate = returnInvDate;
	}

	/**
	 * This standard get-prefixed accessor is the getter that gives the bean its "shipped"
	 * property. Renaming it changes or drops that key.
	 */
	public Boolean getShipped() {
		return shipped;
	}

	public String getOnlCancelRequest() {
		return onlCancelRequest;
	}

	public void setOnlCancelRequest(String onlCancelRequest) {
		this.onlCancelRequest = onlCancelRequest;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
