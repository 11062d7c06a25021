/*
 * Holds the XML element and attribute names used when reading service profile documents, so code
 * that walks profile nodes compares against one shared spelling; fields of an interface are
 * implicitly public, static and final.
 */
package com.ibm.dnp.aspal.impl;

public interface AspConst {
  
  /* ------------------------------------------------------------------------------- */

  String COPYRIGHT = "\n Licensed materials - Property of IBM\n"
      + "\n 5655-FIN\n 5724-D96\n"
	+ "\n (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n"
	+ "\n US Government Users Restricted Rights - Use, duplication"
	+ "\n or disclosure restricted by GSA ADP Schedule Contract"
	+ "\n with IBM Corp.\n";

  /* ----------------------------------------------------------------- */
  /* Common Constants                                                  */
  /* ----------------------------------------------------------------- */

  String ATTR_ACTIVATION = "ActivationDateTime";

  /* ----------------------------------------------------------------- */
  /* Swiftnet Constants                                                */
  /* ----------------------------------------------------------------- */

  String ELEM_MUSTBE_BY      = "MustBeUnderstoodBy";
  /**
   * AspHelper.getMessagingServiceType compares child node names to this exactly and
   * case-sensitively; the matching child's text, trimmed and upper-cased, must name an
   * AspMessagingServiceType constant.
   */
  String ELEM_MSGNG_SVC      = "MessagingService";

  String ELEM_RMA_FEATURE    = "RMAFeatureUsed";
  String ELEM_RMA_PARAM      = "RMAParam";

  String ELEM_START_TRIAL    = "StartTrial";
  String ELEM_START_FILTER   = "StartMandatoryFilter";

  String ELEM_REQTYPE_LIST   = "RequestTypeList";
  String ELEM_REQTYPE_PATT   = "RequestTypePattern";

}
