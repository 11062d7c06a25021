package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The directory of a service profile package, read from its digest file
 * (<code>ApplProf.dig</code>) or built by a provider from its own listing.<p>
 *
 * The digest file holds one entry a line: the file name in the package, white space, and the
 * digest of that file. Blank lines are skipped. A line with another number of fields, or a name
 * listed twice, makes the directory malformed.
 */
public class AspDirImpl implements AspDirectory {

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
      = AspDirImpl.class.getName();

  /**
   * the logger used to write trace output
   */
  private static final Logger LOGGER
      = Logger.getLogger(CLS);

  /**
   * the package tag
   */
  private final long package_tag;

  /**
   * file name to digest, in directory order; a digest is null
   * where the source keeps none
   */
  private final Map<String, String> entries;

  /**
   * the file names, read-only
   */
  private final List<String> file_list;


  /**
   * Create a directory.
   *
   * @param   package_tag   the package tag
   * @param   entries       file name to digest (may be null),
   *                        in directory order
   */
  public AspDirImpl(
      long                 package_tag,
      Map<String, String>  entries) {

    this.package_tag = package_tag;
    this.entries = new LinkedHashMap<String, String>(entries);
    this.file_list = Collections.unmodifiableList(
        new ArrayList<String>(this.entries.keySet()));

  }  /* AspDirImpl() */


  /**
   * Read a directory from the digest file of a package.
   * The stream is read to its end but not closed.
   *
   * @param   package_tag   the tag of the package read
   * @param   digest_file   the content of the digest file
   * @return                the directory
   * @throws  LocException  if the file cannot be read
   *                        or is malformed
   */
  public static AspDirectory readDirectory(
      long         package_tag,
      InputStream  digest_file)
    throws LocException {

    LOGGER.entering(CLS, "readDirectory", Long.valueOf(package_tag));

    Map<String, String> entries = new LinkedHashMap<String, String>();
    try {

      BufferedReader reader = new BufferedReader(
          new InputStreamReader(digest_file, StandardCharsets.UTF_8));
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {

        line = line.trim();
        if (line.isEmpty())
          continue;

        String[] fields = line.split("\\s+");
        if ((fields.length != 2) || (entries.put(fields[0], fields[1]) != null)) {
          AspException ae = new AspException(AspalMessages.MALFORMED_DIRECTORY_0);
          LogUtil.log(LOGGER, CLS, "readDirectory", ae);
          throw ae;
        }

      }

    } catch (IOException e) {

      AspException ae = new AspException(
          AspalMessages.FAILED_TO_READ_DIRECTORY_0, e);
      LogUtil.log(LOGGER, CLS, "readDirectory", ae);
      throw ae;

    }

    AspDirectory result = new AspDirImpl(package_tag, entries);
    LOGGER.exiting(CLS, "readDirectory", result);
    return result;

  }  /* readDirectory() */


  public long getPackageTag() {

    return package_tag;

  }  /* getPackageTag() */


  public List<String> getFileList() {

    return file_list;

  }  /* getFileList() */


  /**
   * Get the digest listed for a file.
   *
   * @param   file_name     the file name
   * @return                its digest as listed,
   *                        or <code>null</code>
   */
  public String getDigest(
      String  file_name) {

    return entries.get(file_name);

  }  /* getDigest() */


  /**
   * Same names in the same order, and the same digests.
   */
  public boolean isSame(
      AspDirectory  other) {

    if (other instanceof AspDirImpl)
      return entries.equals(((AspDirImpl) other).entries)
          && file_list.equals(other.getFileList());

    return (other != null) && file_list.equals(other.getFileList());

  }  /* isSame() */


  public String toString() {

    StringBuilder sb = new StringBuilder(200);
    sb.append(super.toString()).append(':').append(package_tag)
        .append(':').append(file_list);
    return sb.toString();

  }  /* toString() */

}  /* class AspDirImpl */
