package com.ibm.dni.dbsp.usr;

/**
 * The role object management on the user registry side. Only the build information that
 * DniUser.getInfo lists is here.
 */
public class DniRole extends DniUserAdministration
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  //*********************************************************************
  /**
   * Gets the build information string
   */
  //=====================================================================
  public static String getBuildInfo()
  {
    return "DniRole.class, V1.10, 12/11/12";
  } // end getBuildInfo

} // class DniRole
