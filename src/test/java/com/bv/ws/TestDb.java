package com.bv.ws;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * An in-memory Derby database, standing in for the store's DB2 database, made from schema.sql and data.sql.
 */
public class TestDb {

	public static Connection create(String name) throws Exception {
		// Derby keeps a memory database under its name for the life of the JVM, so each caller
		// uses its own name.
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true");
		run(conn, "/schema.sql");
		run(conn, "/data.sql");
		return conn;
	}

	/** Runs each statement of a .sql file on the class path; lines starting with -- are comments. */
	private static void run(Connection conn, String file) throws Exception {
		try (InputStream in = TestDb.class.getResourceAsStream(file); Statement stmt = conn.createStatement()) {
			// Comment lines are dropped before splitting on ";", so only a ";" outside comments
			// ends a statement.
			String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
			for (String statement : sql.split(";")) {
				// Skips the blank text after the last ";".
				if (!statement.isBlank()) {
					stmt.execute(statement);
				}
			}
		}
	}
}
