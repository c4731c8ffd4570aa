package com.bv.ws.constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the MOM order service, read once from mom.properties on the class path.
 */
public class PropBean {

	private static final Properties PROPS = new Properties();

	static {
		// A missing file gives a null stream, and load then throws, so class loading fails; later
		// uses of PropBean then throw NoClassDefFoundError.
		try (InputStream in = PropBean.class.getResourceAsStream("/mom.properties")) {
			PROPS.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Base URL of the MOM order service, ending with "/": the method name is appended to it.
	 */
	public static String getJsonURL_MOM() {
		// A key that is not in the file gives null.
		return PROPS.getProperty("jsonURL_MOM");
	}

	/**
	 * The shared secret that starts every token.
	 */
	public static String getJsonKey() {
		return PROPS.getProperty("jsonKey");
	}
}
