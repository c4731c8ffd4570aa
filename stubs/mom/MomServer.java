package mom;

import com.bv.ws.constant.PropBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MOM order service, for tests and tries; not the real service. It answers the four
 * methods that MomService calls at PropBean.getJsonURL_MOM(), checks their tokens with
 * PropBean.getJsonKey() and keeps the orders that it is sent in memory. Shipping is the warehouse's
 * work, outside MomService: ship() marks a kept order shipped.
 */
public class MomServer {

	/** The reply keys of QueryOrderbyNo, in the order in which its SecurityToken joins them. */
	private static final String[] QUERY_KEYS = { "InvoiceNo", "InvoiceDate", "DeliveryType", "PickupStore",
		"WHDownload", "DeliveryNo", "DeliveryDate", "ConsignNo", "ConsignDate", "POSDownload", "CollectDate",
		"SendCarton", "ReceiveCarton", "ReceiveDate", "InvoiceStatus", "OriginalOrdNo", "ReturnInvNo",
		"ReturnInvDate", "OnlCancelRequest" };
	private static final String SUCCESS = "00000";
	private static final String BAD_REQUEST = "10001";
	private static final String BAD_TOKEN = "10002";
	private static final String UNKNOWN_ORDER = "10003";

	/** Kept orders by order id: the QUERY_KEYS known so far, and the order as sent under "Order". */
	private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final String path;

	public static void main(String[] args) throws IOException {
		new MomServer();
		System.out.println("MOM stand-in listening at " + PropBean.getJsonURL_MOM());
	}

	public MomServer() throws IOException {
		URI url = URI.create(PropBean.getJsonURL_MOM());
		path = url.getPath();
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(path, this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Marks a kept order shipped, as the warehouse does. */
	public void ship(String orderId, String deliveryNo, String deliveryDate) {
		orders.get(orderId).addProperty("DeliveryNo", deliveryNo);
		orders.get(orderId).addProperty("DeliveryDate", deliveryDate);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(path.length());
		JsonObject reply;
		try {
			JsonObject body = JsonParser.parseString(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			switch (method) {
				case "UpdateOrder": reply = updateOrder(body); break;
				case "ModifyOrder": reply = modifyOrder(body); break;
				case "ProcessOrder": reply = processOrder(body); break;
				case "QueryOrderbyNo": reply = queryOrder(body); break;
				default: exchange.sendResponseHeaders(404, -1); exchange.close(); return;
			}
		} catch (Refused e) {
			reply = result(e.code, e.getMessage());
		} catch (RuntimeException e) {
			reply = result(BAD_REQUEST, "Malformed request: " + e);
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject updateOrder(JsonObject order) throws Refused {
		String orderId = text(order, "orderId");
		JsonArray products = order.getAsJsonArray("productList");
		if (orderId.isEmpty() || products == null || products.isEmpty()) {
			throw new Refused(BAD_REQUEST, "An order needs an orderId and products");
		}
		for (JsonElement product : products) {
			if (text(product.getAsJsonObject(), "token").isEmpty()) {
				throw new Refused(BAD_REQUEST, "Every product needs a token");
			}
		}
		JsonObject kept = new JsonObject();
		kept.addProperty("InvoiceNo", orderId);
		kept.addProperty("InvoiceDate", text(order, "orderDate"));
		kept.addProperty("DeliveryType", text(order, "deliveryType"));
		kept.addProperty("PickupStore", text(order, "pickupStore"));
		kept.addProperty("OriginalOrdNo", text(order, "originalOrdNo"));
		kept.add("Order", order);
		orders.put(orderId, kept);
		return result(SUCCESS, "Order " + orderId + " kept");
	}

	private JsonObject modifyOrder(JsonObject body) throws Refused {
		JsonArray entries = body.getAsJsonArray("beanList");
		for (JsonElement entry : entries) {
			String orderId = text(entry.getAsJsonObject(), "orderId");
			checkToken(entry.getAsJsonObject(), orderId);
			kept(orderId);
		}
		for (JsonElement entry : entries) {
			JsonObject address = entry.getAsJsonObject();
			address.remove("token");
			JsonObject order = kept(text(address, "orderId")).getAsJsonObject("Order");
			address.entrySet().forEach(field -> order.add(field.getKey(), field.getValue()));
		}
		return result(SUCCESS, "Address changed");
	}

	private JsonObject processOrder(JsonObject body) throws Refused {
		String type = text(body, "transactionType");
		String field = type.equals("40000") ? "orderStatus" : type.equals("40001") ? "cancelRequest" : null;
		if (field == null) {
			throw new Refused(BAD_REQUEST, "Unknown transactionType " + type);
		}
		String signed = type + text(body, "countryCode") + text(body, "stockistCode");
		JsonArray entries = body.getAsJsonArray("orderList");
		for (JsonElement entry : entries) {
			String orderId = text(entry.getAsJsonObject(), "orderId");
			checkToken(entry.getAsJsonObject(), signed + orderId + text(entry.getAsJsonObject(), field));
			kept(orderId);
		}
		for (JsonElement entry : entries) {
			kept(text(entry.getAsJsonObject(), "orderId")).addProperty(
				field.equals("orderStatus") ? "InvoiceStatus" : "OnlCancelRequest", text(entry.getAsJsonObject(), field));
		}
		return result(SUCCESS, "Orders processed");
	}

	private JsonObject queryOrder(JsonObject body) throws Refused {
		String orderId = text(body, "orderId");
		checkToken(body, text(body, "countryCode") + orderId);
		JsonObject kept = kept(orderId);
		JsonObject reply = result(SUCCESS, "Order " + orderId + " found");
		StringBuilder token = new StringBuilder(PropBean.getJsonKey());
		for (String key : QUERY_KEYS) {
			reply.addProperty(key, text(kept, key));
			token.append(text(kept, key));
		}
		reply.addProperty("SecurityToken", md5(token.toString()));
		return reply;
	}

	private JsonObject kept(String orderId) throws Refused {
		JsonObject kept = orders.get(orderId);
		if (kept == null) {
			throw new Refused(UNKNOWN_ORDER, "Unknown order " + orderId);
		}
		return kept;
	}

	/** Checks that the entry's token is the MD5 of the key followed by the signed fields. */
	private static void checkToken(JsonObject entry, String signed) throws Refused {
		if (!md5(PropBean.getJsonKey() + signed).equalsIgnoreCase(text(entry, "token"))) {
			throw new Refused(BAD_TOKEN, "Invalid token for order " + text(entry, "orderId"));
		}
	}

	private static String md5(String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A field's text, "" when it is missing. */
	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject result(String code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("ErrCode", code);
		result.addProperty("ErrMessage", message);
		return result;
	}

	private static class Refused extends Exception {
		private final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}
