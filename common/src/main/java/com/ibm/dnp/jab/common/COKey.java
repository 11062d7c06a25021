package com.ibm.dnp.jab.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * The key of one configuration object: its configuration type and its name.
 */
public class COKey implements Serializable {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String name;

	/**
	 * @param type the configuration type
	 * @param name the name of the configuration object
	 */
	public COKey(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof COKey)) {
			return false;
		}
		COKey other = (COKey) o;
		return Objects.equals(type, other.type) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, name);
	}
}
