package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.file.FileProviderImpl;
import com.ibm.dnp.aspal.impl.jdbc.JdbcProviderImpl;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.net.URL;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * The <code>AspAccessorFactoryServiceImpl</code> builds the
 * accessors of the access layer and holds the default one.<p>
 *
 * The program finds it in the service registry under
 * <code>AspAccessorFactoryService</code>: it is declared in
 * <code>META-INF/services</code>, so the registry loads it
 * the first time the service is asked for.<p>
 *
 * Each accessor rechecks its package at most every
 * {@link #RECHECK_SECONDS} seconds and caches up to
 * {@link #CACHE_SIZE} parsed profiles. The flags are accepted
 * as given; no flag is defined.
 */
public class AspAccessorFactoryServiceImpl implements AspAccessorFactoryService {

  private static final String COPYRIGHT =
      "\n Licensed materials - Property of Example Corp\n\n" +
      " 5655-FIN\n" +
      " 5724-D96\n\n" +
      " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
      " US Government Users Restricted Rights - Use, duplication\n" +
      " or disclosure restricted by GSA ADP Schedule Contract\n" +
      " with Example Corp.\n";

  /**
   * the name of this class
   */
  private static final String CLS
      = AspAccessorFactoryServiceImpl.class.getName();

  /**
   * the logger used to write trace output
   */
  private static final Logger LOGGER
      = Logger.getLogger(CLS);

  /**
   * interval between two checks of the package
   */
  public static final int RECHECK_SECONDS = 60;

  /**
   * number of parsed profiles kept per accessor
   */
  public static final int CACHE_SIZE = 64;

  /**
   * the accessor on the default provider,
   * or <code>null</code> while none is set
   */
  private AspAccessor default_accessor;


  public synchronized boolean isInitialized() {

    return default_accessor != null;

  }  /* isInitialized() */


  public synchronized AspAccessor getAccessor() throws LocException {

    if (default_accessor == null) {
      AspException ae = new AspException(
          AspalMessages.MISSING_DEFAULT_PROVIDER_0);
      LogUtil.log(LOGGER, CLS, "getAccessor", ae);
      throw ae;
    }
    return default_accessor;

  }  /* getAccessor() */


  public AspAccessor createAccessor(
      AspProvider  source,
      int          flags)
    throws LocException {

    LOGGER.entering(CLS, "createAccessor", new Object[] { source, Integer.valueOf(flags) });
    AspAccessor result = new AspAccessorImpl(source, RECHECK_SECONDS,
        new ProfileCacheImpl(CACHE_SIZE));
    LOGGER.exiting(CLS, "createAccessor", result);
    return result;

  }  /* createAccessor() */


  public AspAccessor createFileAccessor(
      URL  source,
      int  flags)
    throws LocException {

    return createAccessor(new FileProviderImpl(source), flags);

  }  /* createFileAccessor() */


  public AspAccessor createJdbcAccessor(
      DataSource  source,
      String      path,
      int         flags)
    throws LocException {

    return createAccessor(new JdbcProviderImpl(source, path), flags);

  }  /* createJdbcAccessor() */


  public synchronized void setDefaultProvider(
      AspProvider  source)
    throws LocException {

    default_accessor = createAccessor(source, 0);

  }  /* setDefaultProvider() */


  public void setDefaultFileProvider(
      URL  source)
    throws LocException {

    setDefaultProvider(new FileProviderImpl(source));

  }  /* setDefaultFileProvider() */


  public void setDefaultJdbcProvider(
      DataSource  source,
      String      path)
    throws LocException {

    setDefaultProvider(new JdbcProviderImpl(source, path));

  }  /* setDefaultJdbcProvider() */

}  /* class AspAccessorFactoryServiceImpl */
