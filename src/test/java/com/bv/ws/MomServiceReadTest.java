/*
 * Reads orders from an in-memory test database through MomService and checks the beans it builds.
 * The cases cover sales with single products and sets, cancellations and returns with negative
 * amounts, membership registrations and renewals, delivery addresses and the shipping country. All
 * tests share one connection opened once in createDatabase and call only MomService's get methods.
 * No HTTP call is made here.
 */
package com.bv.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bv.ws.model.MomBean;
import com.bv.ws.model.MomShippingAddressBean;
import com.bv.ws.model.ProductBean;
import com.bv.ws.service.MomService;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MomServiceReadTest {

	/**
	 * Tolerance for the double comparisons. At 0.001 it is ten times smaller than the 0.01 set
	 * remainder, so a missing remainder fails the assert.
	 */
	private static final double CENT = 0.001;
	private static Connection conn;
	private final MomService service = new MomService();

	@BeforeAll
	public static void createDatabase() throws Exception {
		// Uses a database name of its own, so this class's data is kept apart from the databases
		// of the send tests and the example.
		conn = TestDb.create("read");
	}

	@Test
	public void saleOrder() throws Exception {
		MomBean bean = service.getMomBeanByOrderId(conn, "ACN1001");
		assertEquals("M001", bean.getMemberId());
		assertEquals("20261201", bean.getOrderDateString());
		assertEquals("20261202", bean.getProcessDateString());
		assertEquals(150.00, bean.getInvoiceAmount(), CENT);
		assertEquals("Alice Tan", bean.getReceiverName());
		assertEquals("91234567", bean.getTelNo());
		assertEquals("000HKHong Kong1 Main StFlat A", bean.getDeliveryAddress());

		List<ProductBean> products = bean.getProductList();
		// One single-product line, followed by the two lines of set S2001.
		assertEquals(3, products.size());
		assertEquals("P1001", products.get(0).getProductId());
		assertEquals(2, products.get(0).getQuantity());
		assertEquals(50.00, products.get(0).getProductPrice(), CENT);
		ProductBean first = products.get(1);
		ProductBean second = products.get(2);
		assertEquals("S2001", first.getSetId());
		assertEquals("S2001", second.getSetId());
		assertEquals(80.00, first.getProductPrice(), CENT);
		// Only the set's first line carries the set price and setSold; the other line has price 0.
		assertEquals(1, first.getSetSold());
		assertEquals(0.00, second.getProductPrice(), CENT);
		// the children total 79.99: the missing 0.01 goes on the set's first product
		assertEquals(first.getChildTotalPrice() + 0.01, first.getChildPrice(), CENT);
		assertEquals(second.getChildTotalPrice(), second.getChildPrice(), CENT);

		MomBean collect = service.getMomBeanByOrderId(conn, "ACN1002");
		assertEquals("CS", collect.getDeliveryType());
		assertEquals("ST01", collect.getPickupStore());
		assertEquals("Bob Lee", collect.getCollectorName());
		assertEquals("880101", collect.getCollectorIc());
		assertEquals("AP123", collect.getApprovalCode());
		// No delivery address is built for an order collected from a store.
		assertNull(collect.getDeliveryAddress());
	}

	@Test
	public void datesOfTwoOrdersReadAtOnce() throws Exception {
		// two threads format dates at once, as two requests signing orders do
		MomBean sale = service.getMomBeanByOrderId(conn, "ACN1001");
		// A return, so its process date differs from the sale's date, and a mix-up between threads
		// would show as a wrong string.
		MomBean back = service.getCancelMomByOrderId(conn, conn, "ACRN1001");
		// An AtomicInteger, because both threads add to the count.
		AtomicInteger wrong = new AtomicInteger();
		Thread other = new Thread(() -> {
			for (int i = 0; i < 200000; i++) {
				if (!back.getProcessDateString().equals("20261206")) {
					wrong.incrementAndGet();
				}
			}
		});
		other.start();
		for (int i = 0; i < 200000; i++) {
			if (!sale.getOrderDateString().equals("20261201")) {
				wrong.incrementAndGet();
			}
		}
		// join waits for the other thread, so its count is complete and visible before the assert.
		other.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void setRemainderSplitsOneUnitOffTheFirstProduct() throws Exception {
		// a sale of three children: one unit takes the remainder on a line of its own
		List<ProductBean> sale = service.getMomBeanByOrderId(conn, "ACN1003").getProductList();
		// Three units in a set priced 30.02. Two units at 10.00 share the first line, which
		// carries the set price. The third unit, at 10.02, gets a line of its own with setSold 0
		// and price 0. So 2 × 10.00 + 10.02 = 30.02.
		assertEquals(2, sale.size());
		assertEquals(2, sale.get(0).getQuantity());
		assertEquals(10.00, sale.get(0).getChildPrice(), CENT);
		assertEquals(30.02, sale.get(0).getProductPrice(), CENT);
		assertEquals(1, sale.get(1).getQuantity());
		assertEquals(0, sale.get(1).getSetSold());
		assertEquals(0.00, sale.get(1).getProductPrice(), CENT);
		assertEquals(10.02, sale.get(1).getChildPrice(), CENT);

		// its return does the same with negative quantities
		List<ProductBean> back = service.getCancelMomByOrderId(conn, conn, "ACRN1003").getProductList();
		assertEquals(2, back.size());
		// The return mirrors the sale line for line, with every quantity and child price negated.
		assertEquals(-2, back.get(0).getQuantity());
		assertEquals(-10.00, back.get(0).getChildPrice(), CENT);
		assertEquals(-1, back.get(1).getQuantity());
		assertEquals(-10.02, back.get(1).getChildPrice(), CENT);
	}

	@Test
	public void cancelOrReturnOrder() throws Exception {
		MomBean bean = service.getCancelMomByOrderId(conn, conn, "ACRN1001");
		assertEquals("ACRN1001", bean.getOrderId());
		assertEquals("ACN1001", bean.getOriginalOrdNo());
		// The lines' -25.00 + -80.00 equals the invoice. The loss fee of 5.00 stays positive and
		// is not counted in the invoice here.
		assertEquals(-105.00, bean.getInvoiceAmount(), CENT);
		assertEquals(5.00, bean.getLossFee(), CENT);
		List<ProductBean> products = bean.getProductList();
		assertEquals(3, products.size());
		assertEquals(-1, products.get(0).getQuantity());
		assertEquals(-25.00, products.get(0).getProductPrice(), CENT);
		assertEquals(-80.00, products.get(1).getProductPrice(), CENT);
		// -1 on the returned set's first line, mirroring the 1 on the sale.
		assertEquals(-1, products.get(1).getSetSold());
		// child prices come from PRODUCT_SET_PRICE, not from the sale
		assertEquals(-30.00, products.get(1).getChildPrice(), CENT);
		// -30.00 + -50.00 = -80.00, the set's line price, so no remainder is added here.
		assertEquals(-50.00, products.get(2).getChildPrice(), CENT);

		MomBean cancel = service.getCancelMomByOrderId(conn, conn, "ACRN1002");
		assertEquals("ACN1002", cancel.getOriginalOrdNo());
		assertEquals(-20.00, cancel.getInvoiceAmount(), CENT);
		assertEquals(-1, cancel.getProductList().get(0).getQuantity());
		// The cancellation keeps the collection details of its sale.
		assertEquals("880101", cancel.getCollectorIc());
	}

	@Test
	public void registrationAndRenewal() throws Exception {
		// Each membership order is checked through its first line. That line takes no stock
		// (deductStock N), has quantity 1, and has a price equal to the invoice.
		assertMembership(service.getRegistrationBeanByOrderId(conn, "ACN2001"), "REG0001", 1, 60.00, 60.00);
		assertMembership(service.getRenewalBeanByOrderId(conn, "ACN2002"), "REW0001", 1, 40.00, 40.00);
	}

	@Test
	public void cancelOfRegistrationOrRenewal() throws Exception {
		MomBean registration = service.getCancelRegistrationBeanByOrderId(conn, "ACRN2001");
		// net amount 60.00 less the loss of 10.00
		assertMembership(registration, "REG0001", -1, -50.00, -60.00);
		assertEquals(10.00, registration.getLossFee(), CENT);
		assertEquals("ACN2001", registration.getOriginalOrdNo());
		MomBean renewal = service.getCancelRenewalBeanByOrderId(conn, "ACRN2002");
		// A renewal cancelled with no loss refunds the full 40.00, so the invoice and the price
		// agree.
		assertMembership(renewal, "REW0001", -1, -40.00, -40.00);
		assertEquals(0.00, renewal.getLossFee(), CENT);
	}

	/**
	 * Checks the invoice and the first product line only.
	 */
	private static void assertMembership(MomBean bean, String productId, int quantity, double invoice, double price) {
		assertEquals(invoice, bean.getInvoiceAmount(), CENT);
		ProductBean product = bean.getProductList().get(0);
		assertEquals(productId, product.getProductId());
		assertEquals(quantity, product.getQuantity());
		assertEquals(price, product.getProductPrice(), CENT);
		assertEquals("N", product.getDeductStock());
	}

	@Test
	public void deliveryAddress() throws Exception {
		MomShippingAddressBean bean = service.getDeliveryAddressByOrderId(conn, "ACT3001");
		// The address is compared as one whole string, so any change in how its parts are joined
		// breaks this assert.
		assertEquals("100ZhongzhengTaipeiZhongshan Rd123F", bean.getDeliveryAddress());
		assertEquals("Chen Hsiao Ming", bean.getReceiverName());
		assertEquals("0912345678", bean.getTelNo());
	}

	@Test
	public void shippingCountry() throws Exception {
		assertEquals("344", service.getShippingCountryByOrderId(conn, "ACN1001"));
		// No shipping country is found for registration ACN2001, and the method gives null rather
		// than an empty string.
		assertNull(service.getShippingCountryByOrderId(conn, "ACN2001"));
	}
}
