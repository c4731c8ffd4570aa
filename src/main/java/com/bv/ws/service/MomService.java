/*
 * Sends order operations (add, cancel request, cancel status, address change, shipping query) to a
 * remote order service as JSON posts and loads the order data they need through TransactionDao.
 * Each request is signed with an MD5 token built from the configured key from
 * PropBean.getJsonKey() followed by request fields, so every field a token reads must be set
 * before its token is computed. Replies are parsed with Jackson into ResultBean or
 * QueryResultBean; the shipping query also checks the token in the reply. Beans loaded from the
 * database pass through adjustMomBean, which composes addresses, pulls collector details out of
 * address1 and balances set prices against child prices.
 */
package com.bv.ws.service;

import com.bv.ws.constant.CommonConstant;
import com.bv.ws.constant.PropBean;
import com.bv.ws.dao.TransactionDao;
import com.bv.ws.model.MomBean;
import com.bv.ws.model.MomCommonBean;
import com.bv.ws.model.MomShippingAddressBean;
import com.bv.ws.model.MomUpdateBean;
import com.bv.ws.model.ProcessOrderBean;
import com.bv.ws.model.ProductBean;
import com.bv.ws.model.QueryOrderBean;
import com.bv.ws.model.QueryResultBean;
import com.bv.ws.model.ResultBean;
import com.bv.ws.model.UpdateOrderBean;
import com.bv.ws.util.HttpManager;
import com.bv.ws.util.ServiceUtil;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.BeanUtils;

public class MomService {

	/**
	 * Remote method names, each appended to the base URL from PropBean.getJsonURL_MOM() to form
	 * the post target.
	 */
	private static final String METHOD_NAME_ADD = "UpdateOrder";
	private static final String METHOD_NAME_UPDATE_ADDRESS = "ModifyOrder";
	private static final String METHOD_NAME_QUERY_ORDER = "QueryOrderbyNo";
	private static final String METHOD_NAME_PROCESS_ORDER = "ProcessOrder";
	
	public ResultBean updateCancelRequestBeforeApproval(UpdateOrderBean bean) throws Exception {
		System.out.println("updateCancelRequestBeforeApproval");
		return cancelRequest(bean, CommonConstant.PROCESS_ORDER_CANCEL_REQUEST_BEFORE_APPROVAL);
	}
	
	/**
	 * Passes an empty string as the cancel request value, and that empty value is also what goes
	 * into the token.
	 */
	public ResultBean cancelCancelRequest(UpdateOrderBean bean) throws Exception {
		System.out.println("cancelCancelRequest");
		return cancelRequest(bean, "");
	}
	
	public ResultBean updateCancelRequestAfterApproval(UpdateOrderBean bean) throws Exception {
		System.out.println("updateCancelRequestAfterApproval");
		return cancelRequest(bean, CommonConstant.PROCESS_ORDER_CANCEL_REQUEST_AFTER_APPROVAL);
	}	
	
	/**
	 * Mutates the caller's bean: it sets the transaction type and stockist code first because
	 * getProcessOrderToken reads both. It then moves the order ID into a single ProcessOrderBean
	 * and clears it on the header. Any failure, including a parse error on the reply, is rethrown
	 * as a plain Exception whose message starts with "updateCancelRequest".
	 */
	private ResultBean cancelRequest(UpdateOrderBean bean, String action) throws Exception{
		ResultBean resultBean = null;
		List<ProcessOrderBean> beanList = null;
		ProcessOrderBean orderBean = null;
		try {
			bean.setTransactionType(CommonConstant.PROCESS_ORDER_TRX_TYPE_CANCEL_REQUEST);
			bean.setStockistCode(CommonConstant.STOCKIST_CODE_ONLINE);
			beanList = new ArrayList<ProcessOrderBean>();
			orderBean = new ProcessOrderBean();
			orderBean.setOrderId(bean.getOrderId());
			orderBean.setCancelRequest(action);
			// Must run before bean.setOrderId(null) below, since the token includes
			// bean.getOrderId().
			orderBean.setToken(getProcessOrderToken(bean, orderBean.getCancelRequest()));
			beanList.add(orderBean);
			bean.setOrderList(beanList);
			// Default Gson leaves null fields out, so after this line the order ID is sent only
			// inside the order list.
			bean.setOrderId(null);
			System.out.println("Header["+new Gson().toJson(bean)+"]");					
				
			resultBean = new ObjectMapper().readValue(new HttpManager().httpPost(PropBean.getJsonURL_MOM()+METHOD_NAME_PROCESS_ORDER, new Gson().toJson(bean)), ResultBean.class);
			System.out.println("Result["+new Gson().toJson(resultBean)+"]");	
			
			return resultBean;
		}catch(Exception e) {
			e.printStackTrace();
			throw new Exception("updateCancelRequest : Error :"+e);
		}
	}

	/**
	 * Same sequence as cancelRequest, but the signed value is the cancel order status instead of a
	 * cancel request action.
	 */
	public ResultBean updateCancelStatus(UpdateOrderBean bean) throws Exception{
		ResultBean resultBean = null;
		List<ProcessOrderBean> beanList = null;
		ProcessOrderBean orderBean = null;
		try {
			bean.setTransactionType(CommonConstant.PROCESS_ORDER_TRX_TYPE_UPDATE_STATUS);
			bean.setStockistCode(CommonConstant.STOCKIST_CODE_ONLINE);
			beanList = new ArrayList<ProcessOrderBean>();
			orderBean = new ProcessOrderBean();
			orderBean.setOrderId(bean.getOrderId());
			orderBean.setOrderStatus(CommonConstant.PROCESS_ORDER_ORDER_STATUS_CANCEL);
			orderBean.setToken(getProcessOrderToken(bean, orderBean.getOrderStatus()));
			beanList.add(orderBean);
			bean.setOrderList(beanList);
			bean.setOrderId(null);
			System.out.println("updateCancelStatus Header["+new Gson().toJson(bean)+"]");					
				
			resultBean = new ObjectMapper().readValue(new HttpManager().httpPost(PropBean.getJsonURL_MOM()+METHOD_NAME_PROCESS_ORDER, new Gson().toJson(bean)), ResultBean.class);
			System.out.println("Result["+new Gson().toJson(resultBean)+"]");	
			
			return resultBean;
		}catch(Exception e) {
			e.printStackTrace();
			throw new Exception("updateCancelStatus : Error :"+e);
		}
	
	}
	
	/**
	 * The request token covers key, country code and order ID. Only a success error code triggers
	 * validation of the reply token. When the tokens match, shipped is true exactly when a
	 * delivery number is present. A mismatch overwrites the reply with error 99999. A null error
	 * code throws inside the try and surfaces as a wrapped Exception.
	 */
	public QueryResultBean checkShippingStatus(QueryOrderBean bean) throws Exception{
		QueryResultBean resultBean = null;

		try {
			bean.setToken(getCheckShippingStatusToken(bean));
			resultBean = new ObjectMapper().readValue(new HttpManager().httpPost(PropBean.getJsonURL_MOM()+METHOD_NAME_QUERY_ORDER, new Gson().toJson(bean)), QueryResultBean.class);
			if(resultBean.getErrCode().equalsIgnoreCase(CommonConstant.ERROR_CODE_SUCCESS)) {
				if(getResultShippingStatusToken(resultBean).equalsIgnoreCase(resultBean.getToken())) {
					resultBean.setShipped(!ServiceUtil.isEmpty(resultBean.getDeliveryNo()));
				}else {
					resultBean.setErrCode("99999");
					resultBean.setErrMessage("Fail validate Token");
				}
			}
			System.out.println("Result["+new Gson().toJson(resultBean)+"]");	
			
			return resultBean;
		}catch(Exception e) {
			throw new Exception("checkShippingStatus : Error :"+e);
		}
	}	
	
	/**
	 * The token covers only the key and order ID. The body posted is the MomUpdateBean wrapper
	 * holding a one-element list, while the log line prints the inner bean.
	 */
	public ResultBean updateDeliveryAddress(MomShippingAddressBean bean) throws Exception{
		ResultBean resultBean = null;
		MomUpdateBean momBean = new MomUpdateBean();
		List<MomShippingAddressBean> beanList = new ArrayList<MomShippingAddressBean>();
		try {
			bean.setToken(getUpdateDeliveryAddressToken(bean.getOrderId()));
			beanList.add(bean);
			momBean.setBeanList(beanList);
			System.out.println("updateDeliveryAddress Header["+new Gson().toJson(bean)+"]");					
				
			resultBean = new ObjectMapper().readValue(new HttpManager().httpPost(PropBean.getJsonURL_MOM()+METHOD_NAME_UPDATE_ADDRESS, new Gson().toJson(momBean)), ResultBean.class);
			System.out.println("Result["+new Gson().toJson(resultBean)+"]");	
			
			return resultBean;
		}catch(Exception e) {
			throw new Exception("updateDeliveryAddress : Error :"+e);
		}
	}
	
	/**
	 * The stockist code is set before setAddMomToken because every product token includes it.
	 * Online mall and warehouse are set afterwards, so they are not part of any token. Warehouse
	 * is assigned only when a delivery type exists: Taiwan country code gives the Taiwan
	 * warehouse, and any other code gives Hong Kong.
	 */
	public ResultBean addOrder(MomBean bean) throws Exception{
		ResultBean resultBean = null;
		try {
			bean.setStockistCode(CommonConstant.STOCKIST_CODE_ONLINE);
			bean = setAddMomToken(bean);	
			// For an order ID with the cancel prefix, the mall is derived from the original order
			// number, so a cancellation maps to its original order's mall. getMallId yields null
			// when no prefix matches.
			bean.setOnlineMall(getMallId(bean.getOrderId().startsWith(CommonConstant.ORDER_ID_PREFIX_CANCEL)?bean.getOriginalOrdNo():bean.getOrderId()));
			if(bean.getDeliveryType() != null){
				if(bean.getCountryCode().equalsIgnoreCase(CommonConstant.COUNTRY_TAIWAN)) {
					bean.setWarehouse(CommonConstant.WAREHOUSE_TAIWAN);
				}else {
					bean.setWarehouse(CommonConstant.WAREHOUSE_HONG_KONG);
				}
			}
			System.out.println("addOrder Header["+new Gson().toJson(bean)+"]");					
				
			resultBean = new ObjectMapper().readValue(new HttpManager().httpPost(PropBean.getJsonURL_MOM()+METHOD_NAME_ADD, new Gson().toJson(bean)), ResultBean.class);
			System.out.println("Result["+new Gson().toJson(resultBean)+"]");	
			
			return resultBean;
		}catch(Exception e) {
			throw new Exception("addOrder : Error :"+e);
		}
	}
	
	/**
	 * Fills deliveryAddress with the concatenated address from getAddress. A null result from the
	 * DAO throws here.
	 */
	public MomShippingAddressBean getDeliveryAddressByOrderId(Connection conn, String orderId) throws Exception{
		MomShippingAddressBean bean = null;
		TransactionDao dao = new TransactionDao();
		
		bean = dao.getDeliveryAddressByOrderId(conn, orderId);
		bean.setDeliveryAddress(getAddress(bean));
		
		return bean;
	}
	
	/**
	 * Registration and renewal lookups differ only in the transaction code passed to the same DAO
	 * method, as do the two cancel lookups below.
	 */
	public MomBean getRegistrationBeanByOrderId(Connection conn, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return dao.getRegistrationAndRenewalByOrderId(conn, orderId,CommonConstant.TRX_CODE_REGISTRATION);
	}
	
	public MomBean getRenewalBeanByOrderId(Connection conn, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return dao.getRegistrationAndRenewalByOrderId(conn, orderId,CommonConstant.TRX_CODE_RENEWAL);
	}
	
	public MomBean getCancelRegistrationBeanByOrderId(Connection conn, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return dao.getCancelRegistrationAndRenewalByOrderId(conn, orderId,CommonConstant.TRX_CODE_CANCEL_REGISTRATION);
	}
	
	public MomBean getCancelRenewalBeanByOrderId(Connection conn, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return dao.getCancelRegistrationAndRenewalByOrderId(conn, orderId,CommonConstant.TRX_CODE_CANCEL_RENEWAL);
	}
	
	public MomBean getMomBeanByOrderId(Connection conn, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return adjustMomBean(dao.getStorePickupByOrderId(conn, orderId));
	}
	
	/**
	 * Reads the cancelled order from the store connection, adds return child amounts from the
	 * second connection, then applies the same adjustment as store pickup orders.
	 */
	public MomBean getCancelMomByOrderId(Connection connUsa, Connection connStore, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return adjustMomBean(dao.getReturnChildAmount(connUsa,dao.getCancelByOrderId(connStore, orderId)));
	}	
	
	public String getShippingCountryByOrderId(Connection connStore, String orderId) throws Exception{
		TransactionDao dao = new TransactionDao();
		
		return dao.getShippingCountryByOrderId(connStore, orderId);
	}	
	
	/**
	 * Ship orders get a composed delivery address. For other delivery types, address1 carries the
	 * collector IC and approval code as its first two segments, so "IC_NO:123" and
	 * "APPROV_CODE:A9" joined by the separator give collectorIc "123" and approvalCode "A9". A
	 * segment without its prefix leaves that field unchanged. A null delivery type throws.
	 */
	private MomBean adjustMomBean(MomBean bean) throws Exception{
		String prefixIC = "IC_NO:";
		String prefixApprovalCode = "APPROV_CODE:";
		String[] address1 = null;

		if(bean.getDeliveryType().equalsIgnoreCase(CommonConstant.DELIVERY_TYPE_SHIP)) {
			bean.setDeliveryAddress(getAddress(bean));
		}else {
			if(bean.getAddress1() != null) {
				address1 = bean.getAddress1().split(CommonConstant.SEPERATOR_ADDRESS);
				if(address1.length>1) {
					if(address1[0].startsWith(prefixIC)) {
						bean.setCollectorIc(address1[0].replace(prefixIC, ""));
					}
					if(address1[1].startsWith(prefixApprovalCode)) {
						bean.setApprovalCode(address1[1].replace(prefixApprovalCode, ""));
					}			
				}
			}
		}
		bean = getRefinedProductSaleBeanListAfterBalancingChildAndParentTotalProductAmt(bean);
		
		return bean;
	}

	private MomBean getRefinedProductSaleBeanListAfterBalancingChildAndParentTotalProductAmt(MomBean bean) throws Exception{
		// Totals productPrice and childTotalPrice per setRel value. Both maps are built before the
		// loop, so lines added later do not change the totals being compared.
		Map<Integer, Double> productMap = bean.getProductList().stream().collect(Collectors.groupingBy(ProductBean::getSetRel,Collectors.summingDouble(ProductBean::getProductPrice)));
		Map<Integer, Double> childMap = bean.getProductList().stream().collect(Collectors.groupingBy(ProductBean::getSetRel,Collectors.summingDouble(ProductBean::getChildTotalPrice)));
		
		double remainder = 0;
		ProductBean productBean = null;
		ProductBean duplicateBean = null;
		
		System.out.println("productMap["+productMap+"]");
		System.out.println("childMap["+childMap+"]");
		
		// Keys of zero or below are skipped. For each remaining set, the difference between
		// product and child totals is formatted and reparsed, rounding it to PATTERN_DOUBLE digits
		// before the zero test.
		for(Map.Entry<Integer, Double> child :childMap.entrySet()) {
			System.out.println("Key["+child.getKey()+"]");
			if(child.getKey()>0) {
				remainder = Double.parseDouble(FormatNumber(productMap.get(child.getKey())-child.getValue()));
				if(remainder !=0) {
					System.out.println("not tally");
					productBean = null;
					// Put the difference on the first product of the set
					for(Iterator<ProductBean> it = bean.getProductList().iterator(); it.hasNext();) {
						productBean = it.next();
						if(productBean.getSetRel() == child.getKey()) { 
							// With quantity 3, child price 10 and remainder 0.03, the original
							// keeps quantity 2 and a new line is added with quantity 1, child
							// price 10.03, product price 0 and setSold 0. The set's totals change
							// while the original unit prices stay intact.
							if(productBean.getQuantity()>1) {
								duplicateBean = new ProductBean();
								BeanUtils.copyProperties(productBean, duplicateBean);
								productBean.setQuantity(productBean.getQuantity()-1);
								duplicateBean.setQuantity(1);
								duplicateBean.setSetSold(0);
								duplicateBean.setProductPrice(0);
								duplicateBean.setChildPrice(productBean.getChildPrice()+remainder);
								
								bean.getProductList().add(duplicateBean);
								break;
							}else if(productBean.getQuantity()<1) {
								duplicateBean = new ProductBean();
								BeanUtils.copyProperties(productBean, duplicateBean);
								productBean.setQuantity(productBean.getQuantity()+1);
								duplicateBean.setQuantity(-1);
								duplicateBean.setSetSold(0);
								duplicateBean.setProductPrice(0);
								duplicateBean.setChildPrice(productBean.getChildPrice()+remainder);
								
								bean.getProductList().add(duplicateBean);
								break;
							}else {
								productBean.setChildPrice(productBean.getChildPrice()+remainder);
								break;
							}
						}
					}
				}
			}
		}
		
		return bean;
	}
	
	/**
	 * Postcode, state, city and the three address lines are joined with no separators. Taiwan
	 * addresses use the key:value form only when address1 splits into more than one segment.
	 * Otherwise all three lines are appended as stored.
	 */
	private String getAddress(MomCommonBean bean) {
		StringBuilder sb = new StringBuilder(bean.getPostcode());
		sb.append(bean.getState()).append(bean.getCity());
		if(bean.getCountryCode().equalsIgnoreCase(CommonConstant.COUNTRY_TAIWAN)&&bean.getAddress1().split(CommonConstant.SEPERATOR_ADDRESS).length>1) {
			sb.append(getTWAddress(bean.getAddress1())).append(getTWAddress(bean.getAddress2())).append(getTWAddress(bean.getAddress3()));
		}else {
			sb.append(bean.getAddress1()).append(bean.getAddress2()).append(bean.getAddress3());
		}
		return sb.toString();
	}

	// Address format: KEY:value||KEY:value||... ; only the values are kept
	private String getTWAddress(String address) {
		StringBuilder sb = new StringBuilder();
		String[] addPairs = null;
		
		String[] adds = address.split(CommonConstant.SEPERATOR_ADDRESS);
		for(String addPair: adds) {
			// Only segments with exactly one colon contribute, so "CITY:Taipei" plus "ROAD:Main"
			// gives "TaipeiMain". A value that itself contains a colon is dropped.
			addPairs = addPair.split(":");
			if(addPairs.length == 2) {
				sb.append(addPairs[1]);
			}
		}	
		return sb.toString();
	}
	
	private String  FormatNumber(double aValue)
	{
		// US symbols guarantee a '.' decimal point, which Double.parseDouble in the balancing loop
		// requires regardless of the default locale.
		return new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US)).format(aValue);
	}	
	
	/**
	 * Each product is signed separately over the key, order header fields, that product's fields
	 * and further header fields in a fixed order. The builder is cleared per product, and any
	 * change to the order or content of appended fields changes every token. The log prints the
	 * string with the key prefix cut off.
	 */
	private MomBean setAddMomToken(MomBean bean) throws Exception{
		StringBuilder sb = new StringBuilder();
		for(ProductBean productBean: bean.getProductList()) {
			sb.setLength(0);
			sb.append(PropBean.getJsonKey()).append(bean.getStockistCode()).append(bean.getOrderId()).append(bean.getOrderDateString()).append(bean.getMemberId());
			sb.append(productBean.getSetId());
			sb.append(productBean.getProductId()).append(ServiceUtil.getTrimStr(productBean.getProductType())).append(productBean.getQuantity());
			sb.append(productBean.getSetSold());
			sb.append(productBean.getProductPriceString()).append(productBean.getChildPriceString()).append(productBean.getDeductStock()).append(bean.getInvoiceAmountString());
			sb.append(bean.getProcessDateString()).append(ServiceUtil.getTrimStr(bean.getCollectorName())).append(ServiceUtil.getTrimStr(bean.getCollectorIc())).append(ServiceUtil.getTrimStr(bean.getCollectorContact())).append(bean.getCountryCode());
			sb.append(ServiceUtil.getTrimStr(bean.getDeliveryType())).append(ServiceUtil.getTrimStr(bean.getPickupStore())).append(ServiceUtil.getTrimStr(bean.getApprovalCode())).append(ServiceUtil.getTrimStr(bean.getFreightChargesString())).append(ServiceUtil.getTrimStr(bean.getMemberIc())).append(ServiceUtil.getTrimStr(bean.getTelNo()));
			System.out.println(sb.substring(PropBean.getJsonKey().length()));
			productBean.setToken(ServiceUtil.md5(sb.toString()));
		}
		
		return bean;
	}

	private String getUpdateDeliveryAddressToken(String orderId) throws NoSuchAlgorithmException, Exception{
		return ServiceUtil.md5(new StringBuilder(PropBean.getJsonKey()).append(orderId).toString());
	}
	
	private String getCheckShippingStatusToken(QueryOrderBean bean) throws Exception {
		StringBuilder sb = new StringBuilder(PropBean.getJsonKey());
		sb.append(bean.getCountryCode());
		sb.append(bean.getOrderId());
		return ServiceUtil.md5(sb.toString());
	}
	
	/**
	 * Rebuilds the reply signature from the reply fields in a fixed order. StringBuilder writes
	 * null fields as "null", and the final replace drops that text, so null fields count as empty.
	 * The replace also removes any literal "null" inside real values.
	 */
	private String getResultShippingStatusToken(QueryResultBean bean) throws Exception{
		StringBuilder sb = new StringBuilder(PropBean.getJsonKey());
		sb.append(bean.getOrderId());
		sb.append(bean.getOrderDate());
		sb.append(bean.getDeliveryType());
		sb.append(bean.getPickupStore());
		sb.append(bean.getWhDownload());
		sb.append(bean.getDeliveryNo());
		sb.append(bean.getDeliveryDate());
		sb.append(bean.getConsignNo());
		sb.append(bean.getConsignDate());
		sb.append(bean.getPosDownload());
		sb.append(bean.getCollectDate());
		sb.append(bean.getSendCarton());
		sb.append(bean.getReceiveCarton());
		sb.append(bean.getReceiveDate());
		sb.append(bean.getInvoiceStatus());
		sb.append(bean.getOriginalOrdNo());
		sb.append(bean.getReturnInvNo());
		sb.append(bean.getReturnInvDate());
		sb.append(bean.getOnlCancelRequest());
		return ServiceUtil.md5(sb.toString().replace("null", ""));
	}
	
	/**
	 * Callers must set transaction type and stockist code and still hold the order ID on the bean,
	 * since all three go into the token ahead of the extra parameter.
	 */
	private String getProcessOrderToken(UpdateOrderBean bean, String param) throws Exception{
		StringBuilder sb = new StringBuilder(PropBean.getJsonKey());
		sb.append(bean.getTransactionType());
		sb.append(bean.getCountryCode());
		sb.append(bean.getStockistCode());
		sb.append(bean.getOrderId());
		sb.append(param);
		return ServiceUtil.md5(sb.toString());		
	}
	
	/**
	 * Prefixes are tested in order Hong Kong, Taiwan, international, so the first match wins. No
	 * match returns null, and a null order ID throws.
	 */
	private String getMallId(String orderId){
		String mallId = null;
		
		if(orderId.startsWith(CommonConstant.ORDER_ID_PREFIX_HONG_KONG)) {
			mallId = CommonConstant.MALL_HONG_KONG;
		}else if(orderId.startsWith(CommonConstant.ORDER_ID_PREFIX_TAIWAN)) {
			mallId = CommonConstant.MALL_TAIWAN;
		}else if(orderId.startsWith(CommonConstant.ORDER_ID_PREFIX_INTERNATIONAL)) {
			mallId = CommonConstant.MALL_INTERNATIONAL;
		}
		return mallId;
	}
}
