package com.bv.ws.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ServiceUtil {

	/**
	 * Gives "" for null and the trimmed text otherwise.
	 */
	public static String getTrimStr(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Whitespace-only text counts as empty, as does null.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * The MD5 of the UTF-8 bytes of the value, as 32 lowercase hex digits.
	 */
	public static String md5(String value) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
			// %02x keeps the leading zero, so every digest is 32 characters. A negative byte
			// prints unsigned, so -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
