package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspServiceID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

  private static final String SECT_FINCOPYPARAM = "FINCopyParam";

	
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


  /**
   * Returns every FINCopyParam section in the cached list, ignoring activation dates,
   * as AspSNProfileImpl.getAllRMAFilter does for the RMA filters.
   */
  public List<AspFINCopyParamSection> getAllFINCopyParam() {

    // list has been cached as UserData of root:
    SectionStub.ListWrap lw =
        (SectionStub.ListWrap) profile_root.getUserData("asp-section-stub");

    List<AspFINCopyParamSection> matches =
        new ArrayList<AspFINCopyParamSection>();

    for (SectionStub stub : lw.getList()) {
      if (stub.matches(SECT_FINCOPYPARAM, null))
        matches.add(new FINCopyParamSectionImpl(stub));
    }

    return matches;

  }  /* getAllFINCopyParam() */

}  /* class AspFCProfileImpl */
