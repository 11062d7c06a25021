/*
 * Declares the read-only view of one service profile: which service it belongs to, whether it is
 * the default, its name and date/time text, and lookups of its sections by name, optionally
 * narrowed by messaging service type.
 */
package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

public interface AspServiceProfile {

  static final String COPYRIGHT =
    "\n Licensed materials - Property of Acme\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication\n" +
    " or disclosure restricted by GSA ADP Schedule Contract\n" +
    " with Acme Corp.\n";

  public abstract AspServiceID getServiceID();

  public abstract boolean isDefaultProfile();

  public abstract String getProfileName();

  public abstract String getProfileDateTime();

  public abstract Date getAccessorTimestamp();

  /**
   * The only setter in the interface; every other member reads the profile.
   */
  public abstract void testonly_setAccessorTimestamp(Date timeStamp);

  public abstract AspSection getSection(String sectName) throws LocException;

  public abstract AspSection getSection(
      String           sectName,
      AspMessagingServiceType messagingServiceType) throws LocException;

  /**
   * Unlike getSection, this method declares no LocException.
   */
  public abstract List<String> getMustBeUnderstoodSections(
                                             String sectName,
                                             AspMessagingServiceType messagingServiceType);

}
