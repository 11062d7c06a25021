/*
 * Calls the DniConfiguration procedure class in the test JVM, over a DB2 data source named cfg
 * that is bound as the SQLJ default context.
 */
package com.ibm.dni.dbsp.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2SimpleDataSource;

import sqlj.runtime.ref.DefaultContext;

class DniConfigurationTest {

	/** The procedures stop at their first hidden string: its literal is blank, and none is decoded here. */
	@Test
	void createStopsAtItsFirstHiddenString() throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName("cfg");
		try (Connection con = ds.getConnection()) {
			DefaultContext.setDefaultContext(new DefaultContext(con));
			// One-element arrays serve as the procedure's output parameters.
			int[] code = new int[1];
			// createCT must fail with an index error thrown inside LatestCTCursor.toString, and
			// the code output must keep its initial 0.
			ArrayIndexOutOfBoundsException e = assertThrows(ArrayIndexOutOfBoundsException.class, () -> DniConfiguration
				.createCT("CT1", "digest", "00ab", "user1", code, new String[1], new int[1], new String[1]));
			assertEquals(LatestCTCursor.class.getName() + ".toString", e.getStackTrace()[0].getClassName() + "."
				+ e.getStackTrace()[0].getMethodName());
			assertEquals(0, code[0]);
		}
	}
}
