/*
 * Reads sales, cancellations, returns, registrations and renewals from the order tables through
 * JDBC and maps each into a MomBean that carries a list of ProductBean lines. Two further lookups
 * return an order's shipping country and its delivery address. Every public method takes a
 * Connection from the caller, builds one SQL string, binds its placeholders in order and reads the
 * rows; it returns null when nothing matches and closes only its ResultSet and PreparedStatement.
 * The cancel and return lookups make amounts and quantities negative through getNegativeValue,
 * while the sale and registration lookups keep them as stored. getCancelByOrderId stores the
 * price, group and child reference numbers that getReturnChildAmount later binds to fill in the
 * negative child prices of set items.
 */
package com.bv.ws.dao;

import com.bv.ws.constant.CommonConstant;
import com.bv.ws.model.MomBean;
import com.bv.ws.model.MomShippingAddressBean;
import com.bv.ws.model.ProductBean;
import com.bv.ws.util.ServiceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class is a DAO class for transaction.
 *
 */
public class TransactionDao
{

	/**
	 * The class has no fields, so one instance can serve any number of calls; each method relies
	 * only on the Connection passed in.
	 */
	public TransactionDao()
	{
	}

	/**
	 * This method is used to get cancel registration and renewal details based on orderId and trxType.
	 *
	 * @param conn
	 * @param orderId
	 * @param trxType
	 *
	 * @return
	 * @throws Exception
	 */
	public MomBean getCancelRegistrationAndRenewalByOrderId(Connection conn, String orderId, String trxType)
		throws Exception
	{
		// Stays null unless the query returns a row, so callers get null when the order has no
		// matching cancel transaction.
		MomBean bean = null;
		List<ProductBean> productList = new ArrayList<ProductBean>();
		ProductBean productBean = null;

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		// Placeholder position, advanced after each bind, so the setString calls must follow the
		// order of the ? marks in the SQL: code, status, address type, order id.
		int index = 1;

		try
		{
			sb = new StringBuilder("SELECT A.ORDER_ID AS PARENT_ORDER_ID, ");
			// VALUE returns its first non-null argument, so a missing loss amount counts as 0;
			// e.g. a net of 100.00 with a loss of 10.00 gives 90.00, which becomes -90.00 below.
			sb.append("(A.TOTAL_NET_AMT_LOCAL - VALUE(B.TOTAL_CANCEL_LOSS_AMT_LOCAL,0)) AS TOTAL_NET_AMT_LOCAL, ");
			sb.append(
				"A.TOTAL_AMT_AFTER_DISC_LOCAL, A.TOTAL_SHIPPING_AMT_LOCAL, VALUE(B.TOTAL_CANCEL_LOSS_AMT_LOCAL,0) AS TOTAL_CANCEL_LOSS_AMT_LOCAL, ");
			sb.append("A.CURRENCY_LOCAL, A.TOTAL_EWALLET_CHARGE_LOCAL, B.TRX_DATE, B.MEMBER_ID AS SHOPPER_ID, ");
			sb.append("DATE(B.CREATE_DATETIME) AS ORDER_DATE, C.COUNTRY_CODE, D.IC_NO ");

			sb.append("FROM BV_ORDERS A ");

			// B is the cancel transaction; its PREVIOUS_ORDER_ID points back at the original order
			// A, while orderId is matched against B's own ORDER_ID in the WHERE clause.
			sb.append(
				"JOIN BV_TRANSACTION B ON (B.PREVIOUS_ORDER_ID = A.ORDER_ID AND B.CODE = ? AND B.STATUS = ?) ");
			sb.append("JOIN BV_SHOPPER_ADDRESS C ON(C.SHOPPER_REF_NO = A.SHOPPER_REF_NO AND C.TYPE = ?) ");
			sb.append("JOIN BV_SHOPPER D ON (D.SHOPPER_REF_NO = A.SHOPPER_REF_NO) ");

			sb.append("WHERE B.ORDER_ID = ? ");

			System.out.println(sb.toString());

			queryStmt = conn.prepareStatement(sb.toString());

			queryStmt.setString(index++, trxType);
			queryStmt.setString(index++, "A");
			queryStmt.setString(index++, CommonConstant.SHOPPER_ADDRESS_TYPE_PERMANENT);
			queryStmt.setString(index++, orderId);

			rs = queryStmt.executeQuery();

			// If the joins yield more than one row, only the first is used.
			if (rs.next())
			{
				bean = new MomBean();

				bean.setOriginalOrdNo(ServiceUtil.getTrimStr(rs.getString("PARENT_ORDER_ID")));
				bean.setLossFee(0.00);
				bean.setOrderId(orderId);
				bean.setOrderDate(rs.getDate("TRX_DATE"));
				bean.setMemberId(ServiceUtil.getTrimStr(rs.getString("SHOPPER_ID")));
				bean.setProcessDate(rs.getDate("ORDER_DATE"));
				bean.setCountryCode(ServiceUtil.getTrimStr(rs.getString("COUNTRY_CODE")));
				// Amounts of the original order are made negative to reverse it.
				bean.setInvoiceAmount(getNegativeValue(rs.getDouble("TOTAL_NET_AMT_LOCAL")));
				bean.setFreightCharges(getNegativeValue(rs.getDouble("TOTAL_SHIPPING_AMT_LOCAL")));
				bean.setMemberIc(ServiceUtil.getTrimStr(rs.getString("IC_NO")));
				bean.setCurrency(ServiceUtil.getTrimStr(rs.getString("CURRENCY_LOCAL")));
				bean.setEwalletAdminFee(getNegativeValue(rs.getDouble("TOTAL_EWALLET_CHARGE_LOCAL")));
				// The loss fee keeps its stored sign, unlike the other amounts; a null loss was
				// already turned into 0 by VALUE in the SQL.
				bean.setLossFee(rs.getDouble("TOTAL_CANCEL_LOSS_AMT_LOCAL"));

				// The whole fee is carried as a single product line with quantity -1, priced at
				// the negated after-discount amount and flagged not to deduct stock.
				productBean = new ProductBean();
				productBean.setProductPrice(getNegativeValue(rs.getDouble("TOTAL_AMT_AFTER_DISC_LOCAL")));
				productBean.setDeductStock(CommonConstant.DEDUCT_STOCK_NO);
				productBean.setSetId("");

				// The product id is chosen from trxType; a code matching neither constant leaves
				// the product id unset.
				if (trxType.equalsIgnoreCase(CommonConstant.TRX_CODE_CANCEL_REGISTRATION))
				{
					productBean.setProductId(CommonConstant.PRODUCT_ID_BO_REGISTRATION);
				}
				else if (trxType.equalsIgnoreCase(CommonConstant.TRX_CODE_CANCEL_RENEWAL))
				{
					productBean.setProductId(CommonConstant.PRODUCT_ID_BO_RENEWAL);
				}

				productBean.setQuantity(-1);
				productBean.setProductType(CommonConstant.PRODUCT_PRICE_TYPE_NORMAL);

				productList = new ArrayList<ProductBean>();
				productList.add(productBean);

				bean.setProductList(productList);
			}

		}
		catch (Exception e)
		{
			// Callers get a plain Exception whose message holds a method label and the original
			// message; the original exception is not attached as its cause.
			throw new Exception("getCancelRegistrationByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			// Only the result set and statement are closed; the connection stays open because the
			// caller owns it.
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return bean;
	}

	/**
	 * This method is used to get registration and renewal details based on orderId and trxType.
	 *
	 * @param conn
	 * @param orderId
	 * @param trxType
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	public MomBean getRegistrationAndRenewalByOrderId(Connection conn, String orderId, String trxType)
		throws Exception
	{
		// Null when no row matches, for example when the order or its transaction does not have
		// the status bound below.
		MomBean bean = null;
		List<ProductBean> productList = new ArrayList<ProductBean>();
		ProductBean productBean = null;

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		int index = 1;

		try
		{
			sb = new StringBuilder("SELECT ");
			sb.append(
				"A.TOTAL_NET_AMT_LOCAL, A.TOTAL_AMT_AFTER_DISC_LOCAL, A.TOTAL_SHIPPING_AMT_LOCAL, A.CURRENCY_LOCAL, ");
			sb.append(
				"A.TOTAL_EWALLET_CHARGE_LOCAL, B.TRX_DATE, B.MEMBER_ID AS SHOPPER_ID, DATE(B.CREATE_DATETIME) AS ORDER_DATE, B.CODE, C.COUNTRY_CODE, D.IC_NO ");

			sb.append("FROM BV_ORDERS A ");

			// Here B is joined on the same ORDER_ID as the order, unlike the cancel lookup, which
			// goes through PREVIOUS_ORDER_ID.
			sb.append("JOIN BV_TRANSACTION B ON (B.ORDER_ID = A.ORDER_ID AND B.CODE = ? AND B.STATUS = ?) ");
			// Only the shopper's address of type P gives the country code, as in the cancel.
			sb.append("JOIN BV_SHOPPER_ADDRESS C ON(C.SHOPPER_REF_NO = A.SHOPPER_REF_NO AND C.TYPE = ?) ");
			sb.append("JOIN BV_SHOPPER D ON (D.SHOPPER_REF_NO = A.SHOPPER_REF_NO) ");
			sb.append("WHERE A.STATUS = ? AND B.ORDER_ID = ? ");

			queryStmt = conn.prepareStatement(sb.toString());

			// Five placeholders in SQL order: B.CODE, B.STATUS, C.TYPE, A.STATUS, B.ORDER_ID; both
			// statuses take the same literal.
			queryStmt.setString(index++, trxType);
			queryStmt.setString(index++, "A");
			queryStmt.setString(index++, CommonConstant.SHOPPER_ADDRESS_TYPE_PERMANENT);
			queryStmt.setString(index++, "A");
			queryStmt.setString(index++, orderId);

			rs = queryStmt.executeQuery();

			if (rs.next())
			{
				bean = new MomBean();

				bean.setOrderId(orderId);
				bean.setOrderDate(rs.getDate("TRX_DATE"));
				bean.setMemberId(ServiceUtil.getTrimStr(rs.getString("SHOPPER_ID")));
				bean.setProcessDate(rs.getDate("ORDER_DATE"));
				bean.setCountryCode(ServiceUtil.getTrimStr(rs.getString("COUNTRY_CODE")));
				// Amounts keep their stored sign here, and the single product line below has
				// quantity 1, the mirror of the -1 line in the cancel lookup.
				bean.setInvoiceAmount(rs.getDouble("TOTAL_NET_AMT_LOCAL"));
				bean.setFreightCharges(rs.getDouble("TOTAL_SHIPPING_AMT_LOCAL"));
				bean.setMemberIc(ServiceUtil.getTrimStr(rs.getString("IC_NO")));
				bean.setCurrency(ServiceUtil.getTrimStr(rs.getString("CURRENCY_LOCAL")));
				bean.setEwalletAdminFee(rs.getDouble("TOTAL_EWALLET_CHARGE_LOCAL"));

				productBean = new ProductBean();
				productBean.setProductPrice(rs.getDouble("TOTAL_AMT_AFTER_DISC_LOCAL"));
				productBean.setDeductStock(CommonConstant.DEDUCT_STOCK_NO);
				productBean.setSetId("");
				productBean.setQuantity(1);

				// As in the cancel lookup, an unrecognised trxType leaves the product id unset.
				if (trxType.equalsIgnoreCase(CommonConstant.TRX_CODE_REGISTRATION))
				{
					productBean.setProductId(CommonConstant.PRODUCT_ID_BO_REGISTRATION);
				}
				else if (trxType.equalsIgnoreCase(CommonConstant.TRX_CODE_RENEWAL))
				{
					productBean.setProductId(CommonConstant.PRODUCT_ID_BO_RENEWAL);
				}

				productBean.setProductType(CommonConstant.PRODUCT_PRICE_TYPE_NORMAL);

				productList = new ArrayList<ProductBean>();
				productList.add(productBean);

				bean.setProductList(productList);
			}

		}
		catch (Exception e)
		{
			throw new Exception("getRegistrationByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return bean;
	}

	/**
	 * This method is used to get store pickup details based on orderId.
	 *
	 * @param conn
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public MomBean getStorePickupByOrderId(Connection conn, String orderId)
		throws Exception
	{
		// Built from the first row and then extended with one ProductBean per row; stays null when
		// the query returns no rows.
		MomBean bean = null;
		List<ProductBean> productList = new ArrayList<ProductBean>();
		ProductBean productBean = null;
		// SET_REL of the previous row. It starts at 0, the value for items outside a set, so the
		// first set row always counts as new.
		int previousSetRel = 0;

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		int index = 1;

		try
		{
			// Yields one row per order detail line, repeated once per set child through the LEFT
			// JOIN on K; header columns repeat on every row and are read only from the first.
			sb = new StringBuilder("SELECT A.SHIP_TO_REF_NO, A.ORDER_ID, A.SHIP_IND, A.STORE_ID, A.CURRENCY_LOCAL, ");
			sb.append("A.TOTAL_NET_AMT_LOCAL, A.TOTAL_SHIPPING_AMT_LOCAL, A.TOTAL_EWALLET_CHARGE_LOCAL, ");
			sb.append("B.TRX_DATE, DATE(B.CREATE_DATETIME) AS ORDER_DATE, ");
			// The shopper id falls back to the member id when the transaction has no shopper id.
			sb.append(
				"CASE WHEN B.SHOPPER_ID IS NULL THEN B.MEMBER_ID ELSE B.SHOPPER_ID END AS SHOPPER_ID, ");
			sb.append("C.PRICE_TYPE, C.SET_REL, C.QUANTITY AS PARENT_QUANTITY, ");
			sb.append("C.TOTAL_AMT_AFTER_DISC_LOCAL AS PARENT_AMOUNT, ");
			sb.append("D.PRNBR AS PARENT_PRODUCT_ID, E.IC_NO, ");
			sb.append("F.NAME AS PURCHASER_NAME, F.NAME2 AS PURCHASER_NAME2, ");
			sb.append("K.QUANTITY AS CHILD_QUANTITY, K.UNIT_PRICE_LOCAL AS CHILD_AMOUNT, ");
			sb.append("N.PRNBR AS CHILD_PRODUCT_ID, ");
			sb.append("O.SANICK AS SHOPPER_NAME, O.SANICK2 AS SHOPPER_NAME2, ");
			sb.append(
				"O.SAADDR1 AS ADDRESS1, O.SAADDR2 AS ADDRESS2, O.SAADDR3 AS ADDRESS3, O.SAZIPC AS POSTCODE, O.SACITY AS CITY, O.SASTATE AS STATE, O.SACNTRY AS COUNTRY_CODE, O.SAPHONE AS PHONE_NO, O.HANDPHONE AS MOBILE ");

			sb.append("FROM BV_ORDERS A ");

			// Only sale transactions of this order are joined; the order id is bound inside the
			// join rather than in a WHERE clause.
			sb.append("JOIN BV_TRANSACTION B ON (B.ORDER_ID = A.ORDER_ID AND B.CODE = ? AND B.ORDER_ID = ?) ");
			sb.append("JOIN BV_ORDER_DETAIL C ON (C.ORDER_ID = A.ORDER_ID) ");
			sb.append("JOIN PRODUCT D ON (D.PRRFNBR = C.PRODUCT_REF_NO AND D.LOCALE = ?) ");
			sb.append("JOIN BV_SHOPPER E ON (E.SHOPPER_REF_NO = A.SHOPPER_REF_NO) ");
			sb.append("JOIN BV_SHOPPER_ADDRESS F ON (F.SHOPPER_REF_NO = A.SHOPPER_REF_NO AND F.TYPE = ?) ");
			sb.append("LEFT JOIN BV_ORDER_DETAIL_SET K ON (K.ORDER_ID = A.ORDER_ID AND K.SET_REL = C.SET_REL) ");
			sb.append("LEFT JOIN PRODUCT N ON (N.PRRFNBR = K.CHILD_PRODUCT_REF_NO AND N.LOCALE = ?) ");
			// SHADDR is left-joined, so an order without a ship-to address still returns rows,
			// with null address and COUNTRY_CODE columns.
			sb.append("LEFT JOIN SHADDR O ON (O.SARFNBR = A.SHIP_TO_REF_NO) ");

			// Ordering by SET_REL keeps the rows of one set next to each other, which the single
			// previousSetRel comparison below relies on.
			sb.append("ORDER BY C.SET_REL ");

			queryStmt = conn.prepareStatement(sb.toString());

			// Binds in SQL order: transaction code, order id, parent product locale, address type,
			// child product locale.
			queryStmt.setString(index++, CommonConstant.TRX_CODE_SALE);
			queryStmt.setString(index++, orderId);
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);
			queryStmt.setString(index++, CommonConstant.SHOPPER_ADDRESS_TYPE_PERMANENT);
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);

			rs = queryStmt.executeQuery();

			while (rs.next())
			{
				// Header fields are read from the first row only; later rows only add product
				// lines.
				if (bean == null)
				{
					bean = new MomBean();
					// The list is attached before any product is added, so adding through
					// getProductList below fills this same list.
					bean.setProductList(productList);

					bean.setOrderId(ServiceUtil.getTrimStr(rs.getString("ORDER_ID")));
					bean.setOrderDate(rs.getDate("TRX_DATE"));
					bean.setMemberId(ServiceUtil.getTrimStr(rs.getString("SHOPPER_ID")));
					bean.setEwalletAdminFee(rs.getDouble("TOTAL_EWALLET_CHARGE_LOCAL"));
					bean.setCurrency(ServiceUtil.getTrimStr(rs.getString("CURRENCY_LOCAL")));
					bean.setProcessDate(rs.getDate("ORDER_DATE"));
					bean.setCountryCode(ServiceUtil.getTrimStr(rs.getString("COUNTRY_CODE")));
					bean.setDeliveryType(ServiceUtil.getTrimStr(rs.getString("SHIP_IND")));
					bean.setPickupStore(ServiceUtil.getTrimStr(rs.getString("STORE_ID")));

					bean.setInvoiceAmount(rs.getDouble("TOTAL_NET_AMT_LOCAL"));
					bean.setFreightCharges(rs.getDouble("TOTAL_SHIPPING_AMT_LOCAL"));
					// NAME2 is preferred; when ServiceUtil.getTrimStr gives an empty string for
					// it, NAME is used.
					bean.setPurchaserName(
						ServiceUtil.getTrimStr(rs.getString("PURCHASER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
							.getTrimStr(rs.getString("PURCHASER_NAME")) : ServiceUtil.getTrimStr(rs
							.getString("PURCHASER_NAME2")));

					// A SHIP_IND equal to DELIVERY_TYPE_SHIP fills the receiver name, and any
					// other value fills the collector name; both take the ship-to address
					// nicknames with the same NAME2-first fallback.
					if (bean.getDeliveryType().equalsIgnoreCase(CommonConstant.DELIVERY_TYPE_SHIP))
					{
						bean.setReceiverName(
							ServiceUtil.getTrimStr(rs.getString("SHOPPER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
								.getTrimStr(rs.getString("SHOPPER_NAME")) : ServiceUtil.getTrimStr(rs
								.getString("SHOPPER_NAME2")));
					}
					else
					{
						bean.setCollectorName(
							ServiceUtil.getTrimStr(rs.getString("SHOPPER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
								.getTrimStr(rs.getString("SHOPPER_NAME")) : ServiceUtil.getTrimStr(rs
								.getString("SHOPPER_NAME2")));
					}

					// The phone number is used unless it comes back empty, in which case the
					// mobile number is taken; the same value is copied into telNo below.
					bean.setCollectorContact(ServiceUtil.getTrimStr(rs.getString("PHONE_NO")).equalsIgnoreCase(
						"") ? ServiceUtil.getTrimStr(rs.getString("MOBILE")) : ServiceUtil.getTrimStr(rs
						.getString("PHONE_NO")));

					bean.setMemberIc(ServiceUtil.getTrimStr(rs.getString("IC_NO")));

					bean.setAddress1(ServiceUtil.getTrimStr(rs.getString("ADDRESS1")));
					bean.setAddress2(ServiceUtil.getTrimStr(rs.getString("ADDRESS2")));
					bean.setAddress3(ServiceUtil.getTrimStr(rs.getString("ADDRESS3")));
					bean.setPostcode(ServiceUtil.getTrimStr(rs.getString("POSTCODE")));
					bean.setCity(ServiceUtil.getTrimStr(rs.getString("CITY")));
					bean.setState(ServiceUtil.getTrimStr(rs.getString("STATE")));

					bean.setTelNo(bean.getCollectorContact());
				}

				// Every row becomes one line flagged to deduct stock, priced at the parent line's
				// after-discount amount.
				productBean = new ProductBean();
				productBean.setProductType(ServiceUtil.getTrimStr(rs.getString("PRICE_TYPE")));
				productBean.setProductPrice(rs.getDouble("PARENT_AMOUNT"));
				productBean.setSetRel(rs.getInt("SET_REL"));
				productBean.setDeductStock(CommonConstant.DEDUCT_STOCK_YES);

				// SET_REL 0 marks an item outside a set, which uses the parent product and
				// quantity; getInt also gives 0 for a null SET_REL. Any other value marks a set
				// child, whose set id is the parent product and whose product and quantity are the
				// child's.
				if (productBean.getSetRel() == 0)
				{
					productBean.setSetId("");
					productBean.setProductId(ServiceUtil.getTrimStr(rs.getString("PARENT_PRODUCT_ID")));
					productBean.setQuantity(rs.getInt("PARENT_QUANTITY"));
				}
				else
				{
					productBean.setSetId(ServiceUtil.getTrimStr(rs.getString("PARENT_PRODUCT_ID")));
					productBean.setProductId(ServiceUtil.getTrimStr(rs.getString("CHILD_PRODUCT_ID")));
					// When no set child matches, the LEFT JOIN gives nulls, and getInt then yields
					// 0 for the quantity.
					productBean.setQuantity(rs.getInt("CHILD_QUANTITY"));

					productBean.setChildPrice(rs.getDouble("CHILD_AMOUNT"));

					// The child total is rounded to two decimals through a formatted string, for
					// example 3.335 * 3 = 10.005, which becomes 10.01 or 10.00 depending on the
					// double's binary form. The format always uses '.' as the decimal separator,
					// whatever the default locale, so that Double.parseDouble can read it back.
					productBean.setChildTotalPrice(Double.parseDouble(new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US))
						.format(productBean.getChildPrice() * productBean.getQuantity())));

					// Example: a set with SET_REL 2, three children, parent amount 90.00 and
					// parent quantity 1 gives three lines; the first keeps 90.00 and setSold 1,
					// the next two get price 0.00, so the line prices still sum to 90.00.
					if (previousSetRel != productBean.getSetRel()) /* exclude duplicate */
					{
						productBean.setSetSold(rs.getInt("PARENT_QUANTITY"));
					}
					else
					{
						productBean.setProductPrice(0.00);
					}
				}

				// Updated for every row, including items outside sets, so a set that follows a
				// standalone item is still seen as new.
				previousSetRel = productBean.getSetRel();

				bean.getProductList().add(productBean);
			}

		}
		catch (Exception e)
		{
			throw new Exception("getStorePickupByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return bean;
	}

	/**
	 * This method is used to get cancel delivery details based on orderId.
	 *
	 * @param conn
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public MomBean getCancelByOrderId(Connection conn, String orderId)
		throws Exception
	{
		// Null when the return transaction, its cancel record or the order lines are not found.
		MomBean bean = null;
		List<ProductBean> productList = new ArrayList<ProductBean>();
		ProductBean productBean = null;
		Set<Integer> previousSetRels = new HashSet<Integer>();

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		int index = 1;

		try
		{
			// Two branches joined by UNION ALL, each filtering on its own cancel type: the first
			// takes every line of the original order for a cancel record of CANCEL_TYPE_CANCEL,
			// the second takes only the returned lines in BV_ORDER_RTN_DET for CANCEL_TYPE_RETURN.
			sb = new StringBuilder("SELECT ");

			sb.append("A.ORDER_ID AS PARENT_ORDER_ID, ");
			sb.append("A.SHIP_IND, A.STORE_ID, A.CURRENCY_LOCAL, ");
			// Amounts come from the return transaction B, not from the original order, so they
			// describe only what is reversed.
			sb.append(
				"B.TOTAL_PRODUCT_AMT_LOCAL AS TOTAL_NET_AMT_LOCAL, B.OTHER_CHARGES_LOCAL AS TOTAL_SHIPPING_AMT_LOCAL, ");
			sb.append("B.TRX_DATE, DATE(B.CREATE_DATETIME) AS ORDER_DATE, B.TOTAL_CANCEL_LOSS_AMT_LOCAL, ");
			sb.append(
				"CASE WHEN B.SHOPPER_ID IS NULL THEN B.MEMBER_ID ELSE B.SHOPPER_ID END AS SHOPPER_ID, ");
			sb.append("C.PRICE_TYPE, C.SET_REL, C.QUANTITY AS PARENT_QUANTITY, ");
			sb.append("C.TOTAL_AMT_AFTER_DISC_LOCAL AS PARENT_AMOUNT, ");
			sb.append("D.PRNBR AS PARENT_PRODUCT_ID, E.IC_NO, ");
			sb.append("F.NAME AS PURCHASER_NAME, F.NAME2 AS PURCHASER_NAME2, ");
			// ORDER_ID in the result is the cancel record's id, which equals the orderId argument
			// through the B and G joins; the original order id comes back as PARENT_ORDER_ID.
			sb.append("G.ORDER_ID AS ORDER_ID, DATE(G.CREATE_DATETIME) AS CREDIT_NOTE_DATE, ");
			sb.append("K.QUANTITY AS CHILD_QUANTITY, N.PRNBR AS CHILD_PRODUCT_ID, ");
			sb.append("O.SANICK AS SHOPPER_NAME, O.SANICK2 AS SHOPPER_NAME2, ");
			sb.append("O.SAADDR1 AS ADDRESS1, O.SAADDR2 AS ADDRESS2, O.SAADDR3 AS ADDRESS3, ");
			sb.append("O.SAZIPC AS POSTCODE, O.SACITY AS CITY, O.SASTATE AS STATE, O.SACNTRY AS COUNTRY_CODE, ");
			sb.append("O.SAPHONE AS PHONE_NO, O.HANDPHONE AS MOBILE, ");
			// These reference numbers are stored on each line so that getReturnChildAmount can
			// look up child prices.
			sb.append("C.PRICE_REF_NO, K.GROUP_REF_NO, K.CHILD_PRODUCT_REF_NO ");

			sb.append("FROM BV_ORDERS A ");

			sb.append("JOIN BV_TRANSACTION B ON (B.PREVIOUS_ORDER_ID = A.ORDER_ID AND ")
				.append("B.CODE = ? AND B.ORDER_ID = ?  AND B.STATUS = ?) ");

			sb.append("JOIN BV_ORDER_DETAIL C ON (C.ORDER_ID = A.ORDER_ID) ");
			sb.append("JOIN PRODUCT D ON (D.PRRFNBR = C.PRODUCT_REF_NO AND D.LOCALE = ?) ");
			sb.append("JOIN BV_SHOPPER E ON (E.SHOPPER_REF_NO = A.SHOPPER_REF_NO) ");
			sb.append("JOIN BV_SHOPPER_ADDRESS F ON (F.SHOPPER_REF_NO = A.SHOPPER_REF_NO AND F.TYPE = ?) ");
			sb.append("JOIN BV_ORDER_CANCEL G ON (G.ORDER_ID = B.ORDER_ID AND G.TYPE = ?) ");
			// Set children are read from the original order, whose id is B.PREVIOUS_ORDER_ID.
			sb.append("LEFT JOIN BV_ORDER_DETAIL_SET K ON (K.ORDER_ID = B.PREVIOUS_ORDER_ID AND K.SET_REL = C.SET_REL) ");
			sb.append("LEFT JOIN PRODUCT N ON (N.PRRFNBR = K.CHILD_PRODUCT_REF_NO AND N.LOCALE = ?) ");
			sb.append("LEFT JOIN SHADDR O ON (O.SARFNBR = A.SHIP_TO_REF_NO) ");

			sb.append("UNION ALL ");

			sb.append("SELECT A.ORDER_ID AS PARENT_ORDER_ID, ");
			sb.append("A.SHIP_IND, A.STORE_ID, A.CURRENCY_LOCAL, ");
			sb.append(
				"B.TOTAL_PRODUCT_AMT_LOCAL AS TOTAL_NET_AMT_LOCAL, B.OTHER_CHARGES_LOCAL AS TOTAL_SHIPPING_AMT_LOCAL, ");
			sb.append("B.TRX_DATE, DATE(B.CREATE_DATETIME) AS ORDER_DATE, B.TOTAL_CANCEL_LOSS_AMT_LOCAL, ");
			sb.append(
				"CASE WHEN B.SHOPPER_ID IS NULL THEN B.MEMBER_ID ELSE B.SHOPPER_ID END AS SHOPPER_ID, ");
			// For returned lines the parent amount is recomputed from unit price and returned
			// quantity, e.g. 30.00 times 2 gives 60.00, instead of using the original line total.
			sb.append("C.PRICE_TYPE, H.SET_REL, H.QTY AS PARENT_QUANTITY, (C.UNIT_PRICE_LOCAL * H.QTY) AS PARENT_AMOUNT, ");
			sb.append("D.PRNBR AS PARENT_PRODUCT_ID, E.IC_NO, ");
			sb.append("F.NAME AS PURCHASER_NAME, F.NAME2 AS PURCHASER_NAME2, ");
			sb.append("G.ORDER_ID AS ORDER_ID, DATE(G.CREATE_DATETIME) AS CREDIT_NOTE_DATE, ");
			sb.append("K.QTY AS CHILD_QUANTITY, L.PRNBR AS CHILD_PRODUCT_ID, ");
			sb.append("O.SANICK AS SHOPPER_NAME, O.SANICK2 AS SHOPPER_NAME2, ");
			sb.append("O.SAADDR1 AS ADDRESS1, O.SAADDR2 AS ADDRESS2, O.SAADDR3 AS ADDRESS3, ");
			sb.append("O.SAZIPC AS POSTCODE, O.SACITY AS CITY, O.SASTATE AS STATE, O.SACNTRY AS COUNTRY_CODE, ");
			sb.append("O.SAPHONE AS PHONE_NO, O.HANDPHONE AS MOBILE, ");
			sb.append("C.PRICE_REF_NO, K.GROUP_REF_NO, K.CHILD_PRODUCT_REF_NO ");

			sb.append("FROM BV_ORDERS A ");

			sb.append(
				"JOIN BV_TRANSACTION B ON (B.PREVIOUS_ORDER_ID = A.ORDER_ID AND B.CODE = ? AND B.ORDER_ID = ? AND B.STATUS = ?) ");

			sb.append("JOIN BV_ORDER_DETAIL C ON (C.ORDER_ID = A.ORDER_ID) ");
			sb.append("JOIN PRODUCT D ON (D.PRRFNBR = C.PRODUCT_REF_NO AND D.LOCALE = ?) ");
			sb.append("JOIN BV_SHOPPER E ON (E.SHOPPER_REF_NO = A.SHOPPER_REF_NO) ");
			sb.append("JOIN BV_SHOPPER_ADDRESS F ON (F.SHOPPER_REF_NO = A.SHOPPER_REF_NO AND F.TYPE = ?) ");
			sb.append("JOIN BV_ORDER_CANCEL G ON (G.ORDER_ID = B.ORDER_ID AND G.TYPE = ?) ");
			// H limits this branch to the returned lines, matching both the set and the product of
			// each order line.
			sb.append(
				"JOIN BV_ORDER_RTN_DET H ON (H.ORDER_ID = G.ORDER_ID AND H.SET_REL = C.SET_REL AND H.PRODUCT_REF_NO = C.PRODUCT_REF_NO) ");
			// Returned set children are matched by the return order id, the set and the parent
			// product.
			sb.append(
				"LEFT JOIN BV_ORDER_RTN_DET_SET K ON (K.ORDER_ID = B.ORDER_ID AND K.SET_REL = C.SET_REL AND K.PARENT_PRODUCT_REF_NO = H.PRODUCT_REF_NO) ");
			sb.append("LEFT JOIN PRODUCT L ON (L.PRRFNBR = K.CHILD_PRODUCT_REF_NO AND L.LOCALE = ?) ");
			sb.append("LEFT JOIN SHADDR O ON (O.SARFNBR = A.SHIP_TO_REF_NO) ");

			queryStmt = conn.prepareStatement(sb.toString());

			// Seven placeholders per branch, bound in the same order, and the two blocks differ
			// only in the cancel type; any change to one SELECT's placeholders needs the matching
			// change here.
			queryStmt.setString(index++, CommonConstant.TRX_CODE_RETURN);
			queryStmt.setString(index++, orderId);
			queryStmt.setString(index++, "A");
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);
			queryStmt.setString(index++, CommonConstant.SHOPPER_ADDRESS_TYPE_PERMANENT);
			queryStmt.setString(index++, CommonConstant.CANCEL_TYPE_CANCEL);
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);

			queryStmt.setString(index++, CommonConstant.TRX_CODE_RETURN);
			queryStmt.setString(index++, orderId);
			queryStmt.setString(index++, "A");
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);
			queryStmt.setString(index++, CommonConstant.SHOPPER_ADDRESS_TYPE_PERMANENT);
			queryStmt.setString(index++, CommonConstant.CANCEL_TYPE_RETURN);
			queryStmt.setString(index++, CommonConstant.LOCALE_EN_US);

			rs = queryStmt.executeQuery();

			while (rs.next())
			{
				if (bean == null)
				{
					bean = new MomBean();
					bean.setProductList(productList);

					bean.setOriginalOrdNo(ServiceUtil.getTrimStr(rs.getString("PARENT_ORDER_ID")));
					bean.setLossFee(0.00);
					bean.setOrderId(ServiceUtil.getTrimStr(rs.getString("ORDER_ID")));
					bean.setOrderDate(rs.getDate("TRX_DATE"));
					bean.setMemberId(ServiceUtil.getTrimStr(rs.getString("SHOPPER_ID")));
					// The e-wallet fee is always reported as 0.00 here.
					bean.setEwalletAdminFee(0.00);
					bean.setCurrency(ServiceUtil.getTrimStr(rs.getString("CURRENCY_LOCAL")));
					bean.setProcessDate(rs.getDate("ORDER_DATE"));
					bean.setCountryCode(ServiceUtil.getTrimStr(rs.getString("COUNTRY_CODE")));
					bean.setDeliveryType(ServiceUtil.getTrimStr(rs.getString("SHIP_IND")));
					bean.setPickupStore(ServiceUtil.getTrimStr(rs.getString("STORE_ID")));

					// Reversed amounts are made negative, while the loss fee keeps its stored
					// sign.
					bean.setInvoiceAmount(getNegativeValue(rs.getDouble("TOTAL_NET_AMT_LOCAL")));
					bean.setFreightCharges(getNegativeValue(rs.getDouble("TOTAL_SHIPPING_AMT_LOCAL")));
					bean.setLossFee(rs.getDouble("TOTAL_CANCEL_LOSS_AMT_LOCAL"));
					bean.setPurchaserName(
						ServiceUtil.getTrimStr(rs.getString("PURCHASER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
							.getTrimStr(rs.getString("PURCHASER_NAME")) : ServiceUtil.getTrimStr(rs
							.getString("PURCHASER_NAME2")));

					if (bean.getDeliveryType().equalsIgnoreCase(CommonConstant.DELIVERY_TYPE_SHIP))
					{
						bean.setReceiverName(
							ServiceUtil.getTrimStr(rs.getString("SHOPPER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
								.getTrimStr(rs.getString("SHOPPER_NAME")) : ServiceUtil.getTrimStr(rs
								.getString("SHOPPER_NAME2")));
					}
					else
					{
						bean.setCollectorName(
							ServiceUtil.getTrimStr(rs.getString("SHOPPER_NAME2")).equalsIgnoreCase("") ? ServiceUtil
								.getTrimStr(rs.getString("SHOPPER_NAME")) : ServiceUtil.getTrimStr(rs
								.getString("SHOPPER_NAME2")));
					}

					bean.setCollectorContact(ServiceUtil.getTrimStr(rs.getString("PHONE_NO")).equalsIgnoreCase(
						"") ? ServiceUtil.getTrimStr(rs.getString("MOBILE")) : ServiceUtil.getTrimStr(rs
						.getString("PHONE_NO")));

					bean.setMemberIc(ServiceUtil.getTrimStr(rs.getString("IC_NO")));

					bean.setAddress1(ServiceUtil.getTrimStr(rs.getString("ADDRESS1")));
					bean.setAddress2(ServiceUtil.getTrimStr(rs.getString("ADDRESS2")));
					bean.setAddress3(ServiceUtil.getTrimStr(rs.getString("ADDRESS3")));
					bean.setPostcode(ServiceUtil.getTrimStr(rs.getString("POSTCODE")));
					bean.setCity(ServiceUtil.getTrimStr(rs.getString("CITY")));
					bean.setState(ServiceUtil.getTrimStr(rs.getString("STATE")));

					bean.setTelNo(bean.getCollectorContact());
				}

				productBean = new ProductBean();
				productBean.setProductType(ServiceUtil.getTrimStr(rs.getString("PRICE_TYPE")));
				// Price and quantities are made negative; a value that is already negative or zero
				// passes through unchanged.
				productBean.setProductPrice(getNegativeValue(rs.getDouble("PARENT_AMOUNT")));
				productBean.setSetRel(rs.getInt("SET_REL"));
				productBean.setDeductStock(CommonConstant.DEDUCT_STOCK_YES);

				if (productBean.getSetRel() == 0)
				{
					productBean.setSetId("");
					productBean.setProductId(ServiceUtil.getTrimStr(rs.getString("PARENT_PRODUCT_ID")));
					productBean.setQuantity(getNegativeValue(rs.getInt("PARENT_QUANTITY")));
				}
				else
				{
					productBean.setSetId(ServiceUtil.getTrimStr(rs.getString("PARENT_PRODUCT_ID")));
					productBean.setProductId(ServiceUtil.getTrimStr(rs.getString("CHILD_PRODUCT_ID")));
					productBean.setQuantity(getNegativeValue(rs.getInt("CHILD_QUANTITY")));

					// Only the first row of each set bundle carries the set's sold count and
					// parent amount; later child rows of the same SET_REL get a price of 0.00, so
					// the bundle amount is not summed once per child. The sets already seen are
					// kept, because the UNION ALL has no ORDER BY to keep rows of one set together.
					if (previousSetRels.add(productBean.getSetRel())) /* exclude duplicate */
					{
						productBean.setSetSold(getNegativeValue(rs.getInt("PARENT_QUANTITY")));
					}
					else
					{
						productBean.setProductPrice(0.00);
					}
				}
				// GROUP_REF_NO and CHILD_PRODUCT_REF_NO come from a LEFT JOIN and read as 0 for
				// items outside a set, since getInt returns 0 for SQL NULL.
				productBean.setParentPriceRefNo(rs.getInt("PRICE_REF_NO"));
				productBean.setGroupRefNo(rs.getInt("GROUP_REF_NO"));
				productBean.setChildProductRefNo(rs.getInt("CHILD_PRODUCT_REF_NO"));

				bean.getProductList().add(productBean);
			}

		}
		catch (Exception e)
		{
			throw new Exception("getCancelByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return bean;
	}

	/**
	 * This method is used to set the negative child prices of the set items in the given bean.
	 *
	 * @param conn
	 * @param momBean
	 * @return
	 * @throws Exception
	 */
	public MomBean getReturnChildAmount(Connection conn, MomBean momBean)
		throws Exception
	{
		// Expects a bean from getCancelByOrderId, since in this class only that method sets the
		// price, child and group reference numbers bound here; the bean is changed in place and
		// also returned.
		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		try
		{
			sb = new StringBuilder("SELECT PRICE_PER_UNIT AS CHILD_AMOUNT ");
			sb.append("FROM PRODUCT_SET_PRICE ");
			sb.append("WHERE PARENT_PRICE_REF_NO = ? AND CHILD_PROD_REF_NO = ? AND GROUP_REF_NO = ? ");

			// The statement is prepared once and re-bound for each set item; under JDBC rules,
			// re-executing it closes its previous result set, which leaves only the last one for
			// the finally block.
			queryStmt = conn.prepareStatement(sb.toString());

			for (ProductBean bean : momBean.getProductList())
			{
				// Reset for each item so that binding starts again at the first placeholder.
				int index = 1;

				// Items outside a set get no child price and are skipped.
				if (bean.getSetRel() != 0)
				{
					queryStmt.setInt(index++, bean.getParentPriceRefNo());
					queryStmt.setInt(index++, bean.getChildProductRefNo());
					queryStmt.setInt(index++, bean.getGroupRefNo());

					rs = queryStmt.executeQuery();

					// If no price row exists, the item keeps its child prices unchanged.
					if (rs.next())
					{
						bean.setChildPrice(getNegativeValue(rs.getDouble("CHILD_AMOUNT")));
						// The quantity is already negative, so price times quantity is positive;
						// e.g. -5.00 times -2 gives 10.00, which is rounded through the formatted
						// string and negated to -10.00.
						bean.setChildTotalPrice(
							getNegativeValue(Double.parseDouble(new DecimalFormat(CommonConstant.PATTERN_DOUBLE, new DecimalFormatSymbols(Locale.US))
								.format(bean.getChildPrice() * bean.getQuantity()))));
					}
				}
			}

		}
		catch (Exception e)
		{
			throw new Exception("getRegistrationByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return momBean;
	}

	/**
	 * This method is used to get shipping country by orderId
	 *
	 * @param conn
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public String getShippingCountryByOrderId(Connection conn, String orderId)
		throws Exception
	{
		// Null when the order has no ship-to address or its country is not in COUNTRY.
		String countryCode = null;

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		try
		{
			sb = new StringBuilder("SELECT C.CTRY_CODE ");
			// Because of the COUNTRY join, only codes present in that table are returned; the
			// value is not passed through getTrimStr like the other fields.
			sb.append("FROM BV_ORDERS A, SHADDR B, COUNTRY C ");
			sb.append("WHERE A.SHIP_TO_REF_NO = B.SARFNBR AND B.SACNTRY = C.CTRY_CODE AND A.ORDER_ID = ? ");

			queryStmt = conn.prepareStatement(sb.toString());
			queryStmt.setString(1, orderId);

			rs = queryStmt.executeQuery();

			if (rs.next())
			{
				countryCode = rs.getString("CTRY_CODE");
			}

		}
		catch (Exception e)
		{
			throw new Exception("getShippingCountryByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return countryCode;
	}

	/**
	 * This method is used to get delivery address based on orderId.
	 *
	 * @param conn
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public MomShippingAddressBean getDeliveryAddressByOrderId(Connection conn, String orderId)
		throws Exception
	{
		// Null when no SHIPPING_ADDRESS row matches the order's SHIP_TO_REF_NO.
		MomShippingAddressBean bean = null;

		PreparedStatement queryStmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;

		try
		{
			sb = new StringBuilder("SELECT B.NAME, B.NAME2, ");
			sb.append("B.ADDRESS1, B.ADDRESS2, B.ADDRESS3, ");
			sb.append("B.COUNTRY_CODE, B.POSTCODE, B.CITY, B.STATE, B.PHONE_NO, B.MOBILE ");
			sb.append("FROM BV_ORDERS A, SHIPPING_ADDRESS B ");
			// Unlike the pickup and cancel lookups, which read SHADDR by SARFNBR, this one matches
			// SHIP_TO_REF_NO against SHIPPING_ADDRESS.ADDRESS_REF_NO.
			sb.append("WHERE A.SHIP_TO_REF_NO = B.ADDRESS_REF_NO AND A.ORDER_ID = ? ");

			queryStmt = conn.prepareStatement(sb.toString());
			queryStmt.setString(1, orderId);

			rs = queryStmt.executeQuery();

			if (rs.next())
			{
				bean = new MomShippingAddressBean();
				bean.setOrderId(orderId);

				// Name and phone follow the same fallbacks as the order lookups: NAME2 before
				// NAME, PHONE_NO before MOBILE.
				bean.setReceiverName(ServiceUtil.getTrimStr(rs.getString("NAME2")).equalsIgnoreCase("") ? ServiceUtil
					.getTrimStr(rs.getString("NAME")) : ServiceUtil.getTrimStr(rs.getString("NAME2")));
				bean.setAddress1(ServiceUtil.getTrimStr(rs.getString("ADDRESS1")));
				bean.setAddress2(ServiceUtil.getTrimStr(rs.getString("ADDRESS2")));
				bean.setAddress3(ServiceUtil.getTrimStr(rs.getString("ADDRESS3")));
				bean.setCountryCode(ServiceUtil.getTrimStr(rs.getString("COUNTRY_CODE")));
				bean.setPostcode(ServiceUtil.getTrimStr(rs.getString("POSTCODE")));
				bean.setCity(ServiceUtil.getTrimStr(rs.getString("CITY")));
				bean.setState(ServiceUtil.getTrimStr(rs.getString("STATE")));
				bean.setTelNo(ServiceUtil.getTrimStr(rs.getString("PHONE_NO")).equalsIgnoreCase("") ? ServiceUtil
					.getTrimStr(rs.getString("MOBILE")) : ServiceUtil.getTrimStr(rs.getString("PHONE_NO")));
			}

		}
		catch (Exception e)
		{
			throw new Exception("getStorePickupByOrderId() - Error : " + e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (queryStmt != null)
			{
				queryStmt.close();
			}
		}

		return bean;
	}

	/**
	 * Makes a positive value negative and leaves zero and negative values as they are, so a value
	 * that is already negative is not flipped back; e.g. 3 gives -3, and -3 stays -3.
	 */
	private int getNegativeValue(int value)
	{
		return (value > 0 ? value * -1 : value);
	}

	/**
	 * Double version with the same rule; -0.0 and NaN also pass through unchanged, since neither
	 * is greater than 0.00.
	 */
	private double getNegativeValue(double value)
	{
		return (value > 0.00 ? value * -1 : value);
	}
}
