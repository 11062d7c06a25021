package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceListImpl;
import com.ibm.dnp.aspal.AspServiceProfile;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>AspAccessorImpl</code> implements the
 * <code>AspAccessor</code> interface. <p>
 *
 * It is a base class that can be subclassed
 * to implement the specific versions of the interface.
 */
public class AspAccessorImpl implements AspAccessor {

  /**
   * the name of this class
   */
  private static final String CLS
      = AspAccessorImpl.class.getName();

  /**
   * The logger used to write trace output.
   */
  private static final Logger LOGGER
      = Logger.getLogger(CLS);


  /**
   * the <code>AspProvider</code> for accessing the package files
   */
  private final AspProvider asp_provider;


  /**
   * Recheck the archive timestamp only every
   * <code>recheck_seconds</code> seconds
   */
  private final int recheck_seconds;


  /**
   * the tag of the last used archive
   */
  private long package_tag;


  /**
   * the absolute time of the next update check
   */
  private long recheck_time;


  /**
   * the cache of parsed profiles
   */
  protected AspProfileCache profile_cache;


  /**
   * Create an <code>AspAccessor</code> object.
   *
   * @param   asp_provider     the <code>AspProvider</code>
   *                           for this accessor
   * @param   recheck_seconds  interval to respect before checking
   *                           the archive timestamp (at least 1)
   * @param   profile_cache    the cache of parsed profiles,
   *                           or <code>null</code>
   */
  protected AspAccessorImpl(
      AspProvider   asp_provider,
      int           recheck_seconds,
      AspProfileCache   profile_cache) {

    if (asp_provider == null)
      throw new NullPointerException("AspProvider");

    // A value below 1 is rejected. Zero would make the recheck interval zero, so the provider
    // would be asked on every call.
    if (recheck_seconds < 1)
      throw new IllegalArgumentException("recheck=" + recheck_seconds);

    this.asp_provider = asp_provider;
    this.recheck_seconds = recheck_seconds;
    // Long.MIN_VALUE makes the first call always ask the provider, since any current time is at or
    // after it.
    recheck_time = Long.MIN_VALUE;
    this.profile_cache = profile_cache;

  }  /* AspAccessorImpl() */


  /**
   * Create an <code>AspAccessor</code> object.
   * No profile cache is used.
   *
   * @param asp_provider    the <code>AspProvider</code>
   *                        for this accessor
   * @param recheck_seconds interval to respect before checking
   *                        the archive timestamp (at least 1)
   */
  protected AspAccessorImpl(
      AspProvider   asp_provider,
      int           recheck_seconds) {

    this(asp_provider, recheck_seconds, null);

  }  /* AspAccessorImpl() */


  /**
   * Make sure the accessor is working on
   * the most up-to-date package; the provider is only
   * asked again once the recheck interval has passed,
   * unless <code>force</code> is set.
   *
   * @param   force         <code>true</code>
   *                        to check regardless of the
   *                        recheck interval
   * @return                <code>true</code>
   *                        if the package has been updated
   */
  protected synchronized boolean ensureCurrentPackage(
      boolean  force)
    throws LocException {

    boolean result = false;

    long now = System.currentTimeMillis();
    // Between rechecks the cached package_tag is used unchanged. force skips the interval.
    if ((now >= recheck_time) || force) {

      // The provider rereads its directory here, so the directory checked below reflects this tag.
      long tag = asp_provider.getPackageTag();
      // package_tag starts at the Java default 0. On the first check, only a provider tag other
      // than 0 counts as an update.
      if (tag != package_tag) {

	package_tag = tag;
	result = true;
	if (LOGGER.isLoggable(Level.CONFIG))
	  LOGGER.logp(Level.CONFIG, CLS, "ensureCurrentPackage",
		      "refreshed package from "
		      + asp_provider);
	if (profile_cache != null) {
	  // Drops cached DOMs for files no longer listed in the new directory. Entries for names still
	  // listed are kept.
	  Collection<String> file_names = asp_provider.getDirectory().getFileList();
	  profile_cache.clean(file_names);
        }

      }

      // While the directory lists files, the next check waits recheck_seconds; for example, 30
      // gives now + 30000 ms. An empty directory resets to Long.MIN_VALUE, so every call asks
      // again until files appear.
      if (!asp_provider.getDirectory().getFileList().isEmpty())
	recheck_time = now + (1000L * recheck_seconds);
      else
	recheck_time = Long.MIN_VALUE;

    }

    return result;

  }  /* ensureCurrentPackage() */


  /**
   * The returned tag may be up to recheck_seconds old unless a forced check occurred.
   */
  public synchronized final long getPackageTag() throws LocException {

    ensureCurrentPackage(false);
    return package_tag;

  }  /* getPackageTag() */


  /**
   * Same as {@link #getPackageTag}.
   */
  public final long getArchiveTag() throws LocException {

    return getPackageTag();

  }  /* getArchiveTag() */


  public synchronized final boolean checkPackage() throws LocException {

    ensureCurrentPackage(false);
    return asp_provider.checkPackage();

  }  /* checkPackage() */


  /**
   * Same as {@link #checkPackage}.
   */
  public final boolean checkArchive() throws LocException {

    return checkPackage();

  }  /* checkArchive() */

  /**
   * Any service type is accepted here; only getSNProfile and getFCProfile check the type.
   */
  public synchronized AspServiceProfile getProfile(
      AspServiceID service_id)
    throws LocException {

    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    ProfileStub stub = getProfileStub(service_id, true);
    return new AspProfileImpl(service_id, stub, null);

  }  /* getProfile() */


  public synchronized AspSNServiceProfile getSNProfile(
      AspServiceID service_id)
    throws LocException {

    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    // Only SWIFTNET IDs are accepted. Other types are logged and rejected before any package
    // access.
    if (service_id.getType() != AspServiceType.SWIFTNET) {
      AspException ae = new AspException(
          AspalMessages.INVALID_SERVICE_TYPE_1,
          new Object[] { service_id.toString() });
      LogUtil.log(LOGGER, CLS, "getSNProfile", ae);
      throw ae;
    }

    ProfileStub stub = getProfileStub(service_id, true);
    return new AspSNProfileImpl(service_id, stub, null);

  }  /* getSNProfile() */

  public final AspSNServiceProfile getSNProfile(
      String  service_name)
    throws LocException {

    if (service_name == null)
      throw new NullPointerException("servicename");

    // The lookup uses the name alone, with a null third identifier part.
    return getSNProfile(new AspServiceIdentifier(service_name,
        AspServiceType.SWIFTNET, null));

  }  /* getSNProfile() */


  /**
   * Get the profile of a FIN-Copy service,
   * either live or test.
   */
  public synchronized AspFCServiceProfile getFCProfile(
      AspServiceID service_id)
    throws LocException {

    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    // The package is refreshed before the type check, so even a rejected FIN-Copy request can
    // trigger a recheck.
    ensureCurrentPackage(false);

    if ((service_id.getType() != AspServiceType.FINCOPY_LIVE)
        && (service_id.getType() != AspServiceType.FINCOPY_TEST)) {
      AspException ae = new AspException(
          AspalMessages.INVALID_SERVICE_TYPE_1,
          new Object[] { service_id.toString() });
      LogUtil.log(LOGGER, CLS, "getFCProfile", ae);
      throw ae;
    }

    ProfileStub stub = getProfileStub(service_id, true);
    return new AspFCProfileImpl(service_id, stub, null);

  }  /* getFCProfile() */


  /**
   * Get a list of live SWIFTNET services.
   *
   * @return                an <code>AspServiceList</code>
   */
  public synchronized AspServiceList getSNServices()
    throws LocException {

    ensureCurrentPackage(false);
    return asp_provider.getSNServiceList();

  }  /* getSNServices() */


  public synchronized AspServiceList getLiveSNServices()
    throws LocException {
    return getSNServices();
  }


  public synchronized AspServiceList getPilotSNServices()
    throws LocException {

    // Always empty and does not consult the package. It carries the last known tag, which is 0
    // before any check.
    List<AspServiceID> emptylist = Collections.emptyList();
    return new AspServiceListImpl(package_tag, emptylist);

  }  /* getPilotSNServices() */


  public synchronized AspServiceList getFCServices()
    throws LocException {

    ensureCurrentPackage(false);
    return asp_provider.getFCServiceList();

  }  /* getFCServices() */


  //---------------------------------------------------------------------------
  // testing
  //---------------------------------------------------------------------------


  /**
   * This method can be invoked by test cases
   * to force a recheck of the package,
   * regardless of the recheck interval.
   *
   * The method shall only be invoked
   * while there are no queries pending.
   */
  public synchronized void testonly_checkForArchiveUpdate()
    throws LocException {

    // Forces a provider check even inside the recheck interval.
    ensureCurrentPackage(true);

  }  /* testonly_checkForArchiveUpdate() */


  /**
   * Replace the profile cache.
   * Note that this only changes an object attribute;
   * it does not impact already allocated profiles.
   */
  public synchronized void testonly_setProfileCache(
        AspProfileCache    cache) {

    // Profiles already built keep the DOMs they got from the previous cache.
    profile_cache = cache;

  }  /* testonly_setProfileCache() */


  //---------------------------------------------------------------------------
  // service profiles
  //---------------------------------------------------------------------------


  /**
   * Get the stub of a service profile.
   * If the service is unknown in the directory,
   * the default of its service name is returned instead.
   *
   * If the file is listed in the directory but cannot be
   * read from the package, and <code>maybe_changed</code>
   * is set, the package is checked for an update and,
   * if updated, the lookup is retried once.
   *
   * @param   service_id    the service ID of the service
   * @param   maybe_changed <code>true</code>
   *                        to check for a package update
   *                        when the file is missing
   * @return                the profile stub of that service
   */
  protected synchronized ProfileStub getProfileStub(
      AspServiceID               service_id,
      boolean                    maybe_changed)
    throws LocException {

    if (service_id == null)
      throw new NullPointerException("AspServiceID");

    // NOTE: you can try to getProfile despite of !checkPackage

    ensureCurrentPackage(false);
    String filename = asp_provider.getFilename(service_id);
    // SWIFTNET default names are flagged as defaults even when they have a file of their own.
    boolean defult = AspHelper.isSNDefaultService(service_id);
    // An unknown service falls back to the default of its service name, and the stub is then
    // marked as a default.
    if (filename == null) {
      defult = true;
      filename = asp_provider.getFilenameOfDefault(service_id);
    }

    if (filename == null) {

      AspException ae = new AspException(
          AspalMessages.MISSING_PROFILE_1,
          new Object[] { String.valueOf(service_id) });
      LogUtil.log(LOGGER, CLS, "getProfileStub", ae);
      throw ae;

    }


    ProfileStub result = null;

    // A null result means the directory lists the file but the package gave no stream for it.
    Document dom = getProfileDOM(filename);
    if (dom != null) {

      // the most likely scenario, at least
      // when archive is not replaced
      result = new ProfileStub(dom, defult, filename);

    } else {

      // false positive in directory

      if (maybe_changed) {

        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.logp(Level.CONFIG, CLS, "getProfileStub",
	      "found in directory but not in package: "
	      + filename);
          LOGGER.logp(Level.CONFIG, CLS, "getProfileStub",
	      "checking for package update");
        }

        // The retry happens only if the package actually changed. It passes false, so there is at
        // most one retry and no unbounded recursion.
        if(ensureCurrentPackage(true))
	  result = getProfileStub(service_id, false);

      }

      // Reached when no retry was allowed, the package was unchanged, or the file was still
      // missing after the update.
      if (result == null) {

        // false positive and /really/ not in the package after update

        AspException ae = new AspException(
            AspalMessages.MISSING_FILE_IN_ARCHIVE_1,
            new Object[] { filename });
      LogUtil.log(LOGGER, CLS, "getProfileStub", ae);
        throw ae;

      }

    }


    return result;

  }  /* getProfileStub() */



  //---------------------------------------------------------------------------
  // profile postprocessing and repository
  //---------------------------------------------------------------------------


  protected Document getProfileDOM(
      String  file_name)
    throws LocException {

    Document dom = null;

    if (profile_cache != null)
      dom = profile_cache.fetch(file_name);

    // A cached DOM has already been through prepareProfileDOM. It is returned as is, because
    // preparing it again would rewrap sections and reattach user data.
    if (dom != null) {

      if (LOGGER.isLoggable(Level.FINER))
	LOGGER.logp(Level.FINER, CLS, "getProfileDOM",
	    "cache hit for " + file_name);
      return dom;

    }

    // A null stream is reported as null rather than thrown, so getProfileStub can check for a
    // package update.
    InputStream ins = asp_provider.getInputStream(file_name);

    if (ins == null) {

      if (LOGGER.isLoggable(Level.CONFIG))
        LOGGER.logp(Level.CONFIG, CLS, "getProfileDOM",
	    "no stream to read " + file_name
	    + ", possible package update");
      return null;

    }

    try {

      // The parser is non-validating, and a new one is taken from the shared factory on each call.
      DocumentBuilder parser = AspHelper.createDOMParser(false);
      dom = parser.parse(ins);

    } catch (Exception e) {

      // Any parse failure, including a read error, is reported as a malformed profile for this
      // file name.
      AspException ae = new AspException(
          AspalMessages.MALFORMED_PROFILE_1,
          new Object[] { file_name });
      LogUtil.log(LOGGER, CLS, "getProfileStub", ae);
      throw ae;

    } finally {

      try {
        ins.close();
      } catch (IOException e) {
        // the stream is no longer needed once parsing is over
      }

    }

    // Preparation happens before store, so the cache only ever holds prepared DOMs.
    prepareProfileDOM(dom);
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.logp(Level.FINER, CLS, "getProfileDOM",
	  "prepared DOM for " + file_name);

    if (profile_cache != null)
      profile_cache.store(file_name, dom);

    return dom;

  }  /* getProfileDOM() */


  /**
   * Convert all top-level elements to sections
   * by wrapping in section stubs; all other
   * top-level nodes are removed.
   *
   * @param   dom           the profile document
   */
  protected void prepareProfileDOM(
      Document  dom)
    throws LocException {

    List<SectionStub>  stub_list = new ArrayList<SectionStub>(48);

    Element enc_section = dom.getDocumentElement();
    for (Node n = enc_section.getFirstChild(); n != null;) {

      // The next sibling is taken before a possible removeChild, because a detached node has no
      // next sibling and the loop would stop early.
      Node succ = n.getNextSibling();
      if (n.getNodeType() != Node.ELEMENT_NODE) {

	enc_section.removeChild(n);

      } else {

	SectionStub sec_stub = SectionStub.create((Element) n);
	// Each section element and the root both use the key "asp-section-stub". Sections get a
	// SectionStub and the root gets the ListWrap. The null handler means the data is not carried
	// over when nodes are cloned or imported.
	n.setUserData("asp-section-stub", sec_stub, null);
	stub_list.add(sec_stub);

      }

      n = succ;

    }

    // The section list is frozen once built; its order matches the document order of the top-level
    // elements.
    stub_list = Collections.unmodifiableList(stub_list);
    SectionStub.ListWrap list_wrap = new SectionStub.ListWrap(stub_list);
    enc_section.setUserData("asp-section-stub", list_wrap, null);

  }  /* prepareProfileDOM() */


  //---------------------------------------------------------------------------
  // diagnostics
  //---------------------------------------------------------------------------


  public String toString() {

    StringBuilder sb = new StringBuilder(200);
    sb.append(super.toString()).append(':').append(asp_provider);
    return sb.toString();

  }  /* toString() */

}  /* class AspAccessorImpl */
