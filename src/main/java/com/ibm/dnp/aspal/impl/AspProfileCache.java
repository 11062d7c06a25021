package com.ibm.dnp.aspal.impl;

import java.util.Collection;

import org.w3c.dom.Document;

/**
 * The <code>AspProfileCache</code> is used
 * to cache profiles that have already been used
 * and for which data has been collected;
 *
 * See {@link ProfileStub} and {@link SectionStub}
 * for details on unmarshalling.
 *
 * Storing profiles in this cache is not mandatory.<br>
 * Not storing profiles in this cache will have a certain
 * impact in terms of parsing and data extraction.<p>
 */
public interface AspProfileCache {

  String COPYRIGHT = "\n Licensed materials - Property of IBM\n"
      + "\n 5655-FIN\n 5724-D96\n"
	+ "\n (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n"
	+ "\n US Government Users Restricted Rights - Use, duplication"
	+ "\n or disclosure restricted by GSA ADP Schedule Contract"
	+ "\n with IBM Corp.\n";

  /**
   * Get a profile from the cache.
   *
   * @param filename      file name of the profile
   * @return              the cached profile,
   *                      or <code>null</code>
   *                      if no profile is cached
   *                      under the filename
   */
  Document fetch(
      String  filename);


  /**
   * Store a profile in the cache.
   * The cache may decide not to actually store the given profile.
   *
   * @param filename         file name under which to store the profile
   * @param dom              the profile's DOM
   */
  void store(
	String  filename,
	Document  dom);


  /**
   * Remove all cache entries whose file name is
   * not in the given file name list.
   *
   * @param   filenames         list of file names
   */
  void clean(Collection<String> filenames);

}  /* interface AspProfileCache */
