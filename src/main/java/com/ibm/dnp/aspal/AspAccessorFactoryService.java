/*
 * A permanent service that hands out AspAccessor instances: a shared one through getAccessor, or
 * new ones built from an AspProvider, from a file URL, or from a JDBC DataSource with a path. The
 * setDefault methods take the same three kinds of source, without the flags argument. All methods
 * except isInitialized may fail with LocException.
 */
package com.ibm.dnp.aspal;

import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.PermanentService;

import java.net.URL;

import javax.sql.DataSource;

public interface AspAccessorFactoryService extends PermanentService {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public boolean isInitialized();

	public AspAccessor getAccessor() throws LocException;
	
	public AspAccessor createAccessor(AspProvider source, int flags) throws LocException;

	public AspAccessor createFileAccessor(URL source, int flags) throws LocException;

	public AspAccessor createJdbcAccessor(DataSource source, String path, int flags) throws LocException;

	public void setDefaultProvider(AspProvider source) throws LocException;

	public void setDefaultFileProvider(URL source) throws LocException;

	public void setDefaultJdbcProvider(DataSource source, String path) throws LocException;

}

// vim: set ts=4 sw=4 :
