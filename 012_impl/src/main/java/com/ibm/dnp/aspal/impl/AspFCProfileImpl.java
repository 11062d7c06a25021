package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;

import java.util.Date;

/**
 * <p>
 * The <code>AspFCProfileImpl</code> implements the
 * <code>AspFCServiceProfile</code> interface.
 */
public class AspFCProfileImpl
    extends  AspProfileImpl
    implements  AspFCServiceProfile {

  private static final String COPYRIGHT = "\n Licensed materials - Property of IBM\n"
      + "\n 5655-FIN\n 5724-D96\n"
	+ "\n (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n"
	+ "\n US Government Users Restricted Rights - Use, duplication"
	+ "\n or disclosure restricted by GSA ADP Schedule Contract"
	+ "\n with IBM Corp.\n";

	
  /**
   * Create an <code>AspFCProfileImpl</code> out of a profile stub.
   *
   * @param service_id      the service ID of this FIN-Copy service
   * @param profile_stub    the profile stub
   *                        for this <code>AspFCProfileImpl</code>
   * @param activation      the activation date
   *                        at which point-in-time this profile
   *                        is considered valid;
   *                        if <code>null</code>, the current
   *                        date will be assumed
   */
  public AspFCProfileImpl(
      AspServiceID      service_id,
      ProfileStub       profile_stub,
      Date              activation) {

    // This adds no state of its own. AspAccessorImpl.getFCProfile restricts the service type to
    // FIN-Copy live or test before constructing this.
    super(service_id, profile_stub, activation);

  }  /* AspFCProfileImpl() */

}  /* class AspFCProfileImpl */
