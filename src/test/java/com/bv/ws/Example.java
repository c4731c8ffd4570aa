package com.bv.ws;

import com.bv.ws.model.MomBean;
import com.bv.ws.model.QueryOrderBean;
import com.bv.ws.model.QueryResultBean;
import com.bv.ws.model.ResultBean;
import com.bv.ws.service.MomService;
import com.google.gson.Gson;

import java.sql.Connection;

/**
 * Example of the library as a caller uses it: reads a sale from an in-memory store database, sends it to
 * the MOM order service and asks for its shipping status. The order id is the first argument.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Each name gets its own in-memory database, so this shares no data with the tests.
		Connection conn = TestDb.create("example");
		MomService service = new MomService();

		// Without an argument, it uses ACN1001, the sale the tests read.
		MomBean order = service.getMomBeanByOrderId(conn, args.length > 0 ? args[0] : "ACN1001");
		System.out.println("Order read: " + new Gson().toJson(order));

		// Posts to PropBean.getJsonURL_MOM(), so a MOM service such as MomServer must be listening
		// there.
		ResultBean sent = service.addOrder(order);
		System.out.println("UpdateOrder: ErrCode " + sent.getErrCode() + ", ErrMessage " + sent.getErrMessage());

		QueryOrderBean query = new QueryOrderBean();
		query.setOrderId(order.getOrderId());
		query.setCountryCode(order.getCountryCode());
		QueryResultBean status = service.checkShippingStatus(query);
		System.out.println("QueryOrderbyNo: ErrCode " + status.getErrCode() + ", ErrMessage " + status.getErrMessage()
			+ ", shipped " + status.getShipped());
	}
}
