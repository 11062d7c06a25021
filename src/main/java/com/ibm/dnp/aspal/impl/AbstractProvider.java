package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>AbstractProvider</code> class should be extended
 * to build a provider for the desired archive format.
 */
public abstract class AbstractProvider implements AspProvider {

  /**
   * the name of this class
   */
  private static final String CLS
      = AbstractProvider.class.getName();

  /**
   * the logger used to write trace output
   */
  private static final Logger LOGGER
      = Logger.getLogger(CLS);

  /**
   * the packaging directory - or <code>null</code>
   * if not available
   */
  private AspDirectory package_dir;
  /**
   * Returns -1 before the first directory read. Unlike getPackageTag, it never reads the directory
   * and never throws, so toString can use it.
   */
  protected final long getTag() { return (package_dir != null) ? package_dir.getPackageTag() : -1L; }

  /**
   * the service collection
   */
  private ServiceCollection service_collection;


  /**
   * Create an <code>AbstractProvider</code>.
   */
  protected AbstractProvider() {

  }  /* AbstractProvider() */


  //---------------------------------------------------------------------------
  // publicly visible directory actions
  //---------------------------------------------------------------------------


  public final synchronized long getPackageTag() throws LocException {

    // Every call rereads the directory through readDirectory. The package tag is therefore
    // refreshed on each call, not cached.
    updateDirectory();
    return package_dir.getPackageTag();

  }  /* getPackageTag() */


  /**
   * This does not refresh. It reports false before the first getPackageTag and when the current
   * directory yields no services.
   */
  public final synchronized boolean checkPackage() {

    return ((service_collection != null) && !service_collection.isEmpty());

  }  /* checkPackage() */


  public final synchronized AspDirectory getDirectory() {

    return package_dir;

  }  /* getDirectory() */


  //---------------------------------------------------------------------------
  // actions implemented in subclasses
  //---------------------------------------------------------------------------


  protected final void updateDirectory() throws LocException {

    // The cutoff is the moment of this call, so files dated later than now are ignored. This
    // method is not synchronized itself; its caller getPackageTag holds the monitor.
    AspDirectory new_dir = readDirectory(System.currentTimeMillis());

    // The service collection is rebuilt only when the directory differs from the previous one.
    // Directory and collection are always replaced together, so they stay consistent.
    if ((package_dir == null) || !new_dir.isSame(package_dir)) {

      package_dir = new_dir;
      service_collection = buildServiceCollection(new_dir);
      // toString is synchronized too. The monitor is reentrant, so logging here does not block.
      if (LOGGER.isLoggable(Level.CONFIG))
        LOGGER.logp(Level.CONFIG, CLS, "updateDirectory", toString());

    }

  }  /* updateDirectory() */


  /**
   * Refresh the directory, or read it for the first time;
   * the implementation depends on the archive format.
   *
   * @param   cutoff        the cutoff time at which to stop:
   *                        files with date beyond cutoff should
   *                        <b>not</b> be considered
   * @return                a (new) <code>AspDirectory</code>
   *                        instance.
   */
  protected abstract AspDirectory readDirectory(
      long cutoff)
    throws LocException;


  //---------------------------------------------------------------------------
  // provider functions based on the service collection
  //---------------------------------------------------------------------------


  public final synchronized AspServiceList getSNServiceList() {

    // Returns null until the first directory read has built a collection.
    AspServiceList result = null;
    if (service_collection != null)
      result = service_collection.getSNServiceList();

    return result;

  }  /* getSNServiceList() */


  public final synchronized AspServiceList getFCServiceList() {

    AspServiceList result = null;
    if (service_collection != null)
      result = service_collection.getFCServiceList();

    return result;

  }  /* getFCServiceList() */


  public final synchronized String getFilename(
      AspServiceID service_id) {

    // A null ID is rejected even when no collection exists yet.
    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    String result = null;
    if (service_collection != null)
      result = service_collection.getFilename(service_id);

    return result;

  }  /* getFilename() */


  public final synchronized String getFilenameOfDefault(
      AspServiceID service_id) {

    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    String result = null;
    if (service_collection != null)
      result = service_collection.getFilenameOfDefault(service_id);

    return result;

  }  /* getFilenameOfDefault() */


  public abstract InputStream getInputStream(
      String filename)
    throws LocException;


  /**
   * Build a service collection.
   * Subclasses can override this method to provide
   * more elaborate collections with additional logic.
   *
   * @param   dir             the directory
   * @return                  a service collection
   *                          based on the given directory
   */
  protected ServiceCollection buildServiceCollection(
      AspDirectory dir) {

    // Builds a fresh collection each time the directory changes. Overrides are called only from
    // updateDirectory.
    return new ServiceCollectionImpl(dir);

  }  /* buildServiceCollection() */


  //---------------------------------------------------------------------------
  // diagnostics
  //---------------------------------------------------------------------------


  public final synchronized String toString() {

    StringBuilder sb = new StringBuilder(200);
    // getTag is used instead of getPackageTag, so printing never triggers a directory read or a
    // LocException.
    sb.append(super.toString()).append(':').append(getTag());
    toString(sb);
    return sb.toString();

  }  /* toString() */


  /**
   * Subclasses can override this method to include more
   * information in the toString.
   * The string builder is provided; it has
   * been initialized to at least include the
   * toString of the superclass and the tag.
   *
   * Note that this method is called with the monitor lock
   * on this <code>AbstractProvider</code> already held.
   *
   * @param sb      the string builder,
   *                preinitialized with at least
   *                the superclass toString and the tag.
   */
  protected void toString(
      StringBuilder  sb) {

  }  /* toString() */


}  /* class AbstractProvider */
