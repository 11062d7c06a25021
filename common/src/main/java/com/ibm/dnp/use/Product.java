package com.ibm.dnp.use;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The products this runtime can be part of, and the one it is.
 */
public enum Product {
	/** A product that ProductNameTag shows under its own display name. */
	WBIFN,
	/** A product that ProductNameTag shows under its own display name. */
	FTM,
	/** The product is not known. */
	Unknown;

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

	/** The system property that names the product of this runtime. */
	public static final String PROPERTY = "dnp.product";

	/** The product of this runtime: the constant named by {@link #PROPERTY}, {@link #Unknown} when unset. */
	public static final Product WHICH = which();

	private static Product which() {
		final String name = System.getProperty(PROPERTY);
		if (name == null || name.trim().length() == 0) {
			return Unknown;
		}
		try {
			return valueOf(name.trim());
		} catch (IllegalArgumentException e) {
			Logger.getLogger(Product.class.getName()).logp(Level.WARNING, Product.class.getName(), "which",
				"unknown product " + name);
			return Unknown;
		}
	}
}
