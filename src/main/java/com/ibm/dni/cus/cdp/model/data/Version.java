/*
 * Parses a dotted level into parts for numeric comparison with wildcard parts, and flags text that
 * is not digits or "*" between dots.
 */
package com.ibm.dni.cus.cdp.model.data;

import java.io.Serializable;

/**
 * A level such as "1.2.0". A part "*" matches every value. An empty string is level "0".
 */
public class Version implements Comparable<Object>, Serializable {
	private static final long serialVersionUID = 1L;
	private final String text;
	private final String[] parts;
	private final boolean error;

	public Version(String text) {
		this.text = (text == null || text.trim().length() == 0) ? "0" : text.trim();
		this.parts = this.text.split("\\.");
		this.error = !this.text.matches("(\\d+|\\*)(\\.(\\d+|\\*))*");
	}

	public boolean isError() {
		return error;
	}

	public boolean containsMatchAll() {
		return text.indexOf('*') >= 0;
	}

	/**
	 * Missing parts count as 0 and a "*" on either side skips that position, so "1.2" equals
	 * "1.2.0", while "1.*" against "1.5.3" skips the 5, then compares 0 with 3 and gives less.
	 */
	public int compareTo(Object o) {
		Version v = (Version) o;
		int n = Math.max(parts.length, v.parts.length);
		for (int i = 0; i < n; i++) {
			String a = i < parts.length ? parts[i] : "0";
			String b = i < v.parts.length ? v.parts[i] : "0";
			if (a.equals("*") || b.equals("*")) continue;
			int c = Long.compare(Long.parseLong(a), Long.parseLong(b));
			if (c != 0) return c;
		}
		return 0;
	}

	public boolean equals(Object o) {
		// A version flagged as error equals nothing, itself included.
		return o instanceof Version && !error && !((Version) o).error && compareTo(o) == 0;
	}

	public int hashCode() {
		// Constant, because versions with different texts such as "1.2" and "1.2.0", or "1.*" and
		// "1.4", are equal.
		return 0;
	}

	public String toString() {
		return text;
	}
}
