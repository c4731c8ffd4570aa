/*
 * Runs MomService's calls to the order service end to end against the in-process MomServer, which
 * listens at PropBean's URL and keeps sent orders in memory. Each test first sends the orders it
 * needs with addOrder. This matters because the test order is not fixed and shippingStatus
 * replaces the server with a new, empty one. Throughout, ErrCode 00000 counts as success. The
 * query and update helpers build requests with a fixed country code.
 */
package com.bv.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bv.ws.constant.PropBean;
import com.bv.ws.model.MomBean;
import com.bv.ws.model.MomShippingAddressBean;
import com.bv.ws.model.ProductBean;
import com.bv.ws.model.QueryOrderBean;
import com.bv.ws.model.QueryResultBean;
import com.bv.ws.model.UpdateOrderBean;
import com.bv.ws.service.MomService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import mom.MomServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MomServiceSendTest {

	private static Connection conn;
	private static MomServer mom;
	private final MomService service = new MomService();

	@BeforeAll
	public static void start() throws Exception {
		conn = TestDb.create("send");
		// Binds the host and port from PropBean's URL. The port must be free, and stop releases it
		// after all tests.
		mom = new MomServer();
	}

	@AfterAll
	public static void stop() {
		mom.stop();
	}

	@Test
	public void sendOrder() throws Exception {
		// System.out is swapped to capture what addOrder prints, and is put back in finally even
		// if the send fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		MomBean sale;
		try {
			sale = send(service.getMomBeanByOrderId(conn, "ACN1001"));
		} finally {
			System.setOut(out);
		}
		// the shared key signs each product but is never printed
		assertFalse(printed.toString().contains(PropBean.getJsonKey()));
		for (ProductBean product : sale.getProductList()) {
			// Every product carries a 32-digit lowercase hex token, the form of an MD5 written in
			// hex.
			assertTrue(product.getToken().matches("[0-9a-f]{32}"));
		}
		assertEquals("HK", sale.getOnlineMall());
		assertEquals("HK", sale.getWarehouse());
		// The status query now finds the order that was sent.
		assertEquals("ACN1001", query("ACN1001").getOrderId());

		// a return takes its mall from the original order
		assertEquals("HK", send(service.getCancelMomByOrderId(conn, conn, "ACRN1001")).getOnlineMall());

		MomBean taiwan = service.getMomBeanByOrderId(conn, "ACN1003");
		// Changing both the order id and the country code before sending gives mall and warehouse
		// TW.
		taiwan.setOrderId("ACT1003");
		taiwan.setCountryCode("158");
		send(taiwan);
		assertEquals("TW", taiwan.getOnlineMall());
		assertEquals("TW", taiwan.getWarehouse());

		// a registration has no delivery type, so no warehouse
		MomBean international = service.getRegistrationBeanByOrderId(conn, "ACN2001");
		// Only the order id changes here. The expected mall is INT and the warehouse stays null.
		international.setOrderId("ACI2001");
		send(international);
		assertEquals("INT", international.getOnlineMall());
		assertNull(international.getWarehouse());
	}

	@Test
	public void changeDeliveryAddress() throws Exception {
		// The address change needs the order to exist in the service, so the collection order is
		// sent first.
		send(service.getMomBeanByOrderId(conn, "ACN1002"));
		MomShippingAddressBean address = service.getDeliveryAddressByOrderId(conn, "ACT3001");
		address.setOrderId("ACN1002");
		assertEquals("00000", service.updateDeliveryAddress(address).getErrCode());

		address.setOrderId("ACN0000");
		// ACN0000 was never sent, so the same address change must not succeed.
		assertNotEquals("00000", service.updateDeliveryAddress(address).getErrCode());
	}

	@Test
	public void shippingStatus() throws Exception {
		send(service.getMomBeanByOrderId(conn, "ACN1001"));
		assertFalse(query("ACN1001").getShipped());
		// Acts as the warehouse, after which queries report a delivery number and date for the
		// order.
		mom.ship("ACN1001", "DN0001", "20261213");
		QueryResultBean shipped = query("ACN1001");
		assertTrue(shipped.getShipped());
		assertEquals("DN0001", shipped.getDeliveryNo());

		// a reply whose SecurityToken does not match its fields
		mom.stop();
		URI url = URI.create(PropBean.getJsonURL_MOM());
		// This bind works only because mom was stopped above. It uses the same host, port and base
		// path, and the context also matches the method names under that path.
		HttpServer forged = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		forged.createContext(url.getPath(), exchange -> {
			// A SecurityToken of 0 cannot equal a 32-digit MD5, so this reply has to be refused.
			byte[] reply = "{\"ErrCode\":\"00000\",\"InvoiceNo\":\"ACN1001\",\"DeliveryNo\":\"DN0001\",\"SecurityToken\":\"0\"}"
				.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		forged.start();
		try {
			QueryResultBean refused = query("ACN1001");
			// MomService reports the refusal as ErrCode 99999 instead of passing on the reply's
			// 00000, and leaves shipped null.
			assertEquals("99999", refused.getErrCode());
			assertEquals("Fail validate Token", refused.getErrMessage());
			assertNull(refused.getShipped());
		} finally {
			forged.stop(0);
			// A fresh server, so later tests and stop() have one to use. It starts with no orders.
			mom = new MomServer();
		}
	}

	@Test
	public void cancel() throws Exception {
		send(service.getMomBeanByOrderId(conn, "ACN1003"));
		assertEquals("00000", service.updateCancelStatus(update("ACN1003")).getErrCode());
		// After updateCancelStatus, the query reports the invoice status cancel.
		assertEquals("cancel", query("ACN1003").getInvoiceStatus());
	}

	@Test
	public void cancelRequests() throws Exception {
		send(service.getMomBeanByOrderId(conn, "ACN1002"));
		// The three cancel-request calls run in this order, and each query shows the new state: R,
		// then Y, then empty.
		assertEquals("00000", service.updateCancelRequestBeforeApproval(update("ACN1002")).getErrCode());
		assertEquals("R", query("ACN1002").getOnlCancelRequest());
		assertEquals("00000", service.updateCancelRequestAfterApproval(update("ACN1002")).getErrCode());
		assertEquals("Y", query("ACN1002").getOnlCancelRequest());
		assertEquals("00000", service.cancelCancelRequest(update("ACN1002")).getErrCode());
		assertEquals("", query("ACN1002").getOnlCancelRequest());
	}

	/**
	 * Fails the test unless addOrder returns 00000, and returns the bean so callers can read what
	 * addOrder set on it.
	 */
	private MomBean send(MomBean bean) throws Exception {
		assertEquals("00000", service.addOrder(bean).getErrCode());
		return bean;
	}

	private QueryResultBean query(String orderId) throws Exception {
		QueryOrderBean bean = new QueryOrderBean();
		bean.setOrderId(orderId);
		// Every query uses the same fixed country code, whatever the order.
		bean.setCountryCode("344");
		return service.checkShippingStatus(bean);
	}

	/**
	 * Sets only the order id and the country code; the other fields of the request stay null.
	 */
	private static UpdateOrderBean update(String orderId) {
		UpdateOrderBean bean = new UpdateOrderBean();
		bean.setOrderId(orderId);
		bean.setCountryCode("344");
		return bean;
	}
}
