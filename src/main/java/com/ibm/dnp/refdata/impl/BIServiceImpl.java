/*
 * Looks up one bank's BIC directory entry by BIC8 and branch and returns it as a BankAddress, or
 * null when no row matches. The schema is formatted into the SQL text on each call, while BIC8 and
 * branch are bound as parameters. Connection, statement and result set are closed by
 * try-with-resources. An SQLException is logged at WARNING and rethrown as RefDataException, with
 * the SQLException as its cause.
 */
package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.refdata.BIService;
import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.refdata.web.RefDataMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Reads the bank details from the BIC directory table DNI_BIC_ADDRESS of the given schema.
 * Declared in META-INF/services, so the service registry finds it for BIService.
 */
public class BIServiceImpl implements BIService {

	private static final String COPYRIGHT =
		"\n" +
		" Licensed materials - Property of Example Corp\n" +
		"\n" +
		" 5655-FIN\n" +
		" 5724-D96\n" +
		"\n" +
		" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Corp.\n";

	private static final String CLAZZ = BIServiceImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);

	/** The schema goes in through %1$s; BIC and branch are bound. */
	private static final String TEMPLATE_SELECT_ADDRESS =
		"SELECT BIC8, BRANCH, INSTITUTION, ADDRESS, CITY, COUNTRY FROM %1$s.DNI_BIC_ADDRESS WHERE BIC8 = ? AND BRANCH = ?";

	/**
	 * The caller supplies the data source and schema on every call; nothing is kept between calls.
	 */
	public BankAddress getBankAddressBB(String bic8, String branch, DataSource ds, String schema) throws RefDataException {
		LOGGER.entering(CLAZZ, "getBankAddressBB", new Object[] { bic8, branch, schema });
		BankAddress address = null;
		try (Connection con = ds.getConnection();
				PreparedStatement ps = con.prepareStatement(String.format(TEMPLATE_SELECT_ADDRESS, schema))) {
			ps.setString(1, bic8);
			ps.setString(2, branch);
			try (ResultSet rs = ps.executeQuery()) {
				// If several rows match, only the first one read is used.
				if (rs.next()) {
					// Column numbers follow the SELECT list, so reordering that list changes which
					// value lands in which field.
					address = new BankAddress(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
							rs.getString(5), rs.getString(6));
				}
			}
		} catch (SQLException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getBankAddressBB", "BIC directory lookup failed", e);
			// On this path the exiting trace is not written.
			throw new RefDataException(RefDataMessages.BIC_REQUEST_FAILED_0, e);
		}
		LOGGER.exiting(CLAZZ, "getBankAddressBB", address);
		return address;
	}
}
