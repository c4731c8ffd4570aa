/*
 * Posts a JSON body to a URL over a fresh HttpURLConnection and returns the reply as UTF-8 text.
 */
package com.bv.ws.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpManager {

	/**
	 * Posts the JSON to the URL and returns the reply body. A status other than 2xx throws.
	 */
	public String httpPost(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Must come before getOutputStream, which throws if output is not enabled.
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the status sends the request and waits for the reply, so it comes after the
			// body stream is closed.
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new Exception("httpPost : HTTP status " + status + " from " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				// The reply is decoded as UTF-8 whatever charset it declares.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on every path, including a thrown status, so the connection is released.
			conn.disconnect();
		}
	}
}
