package com.ibm.dni.crypto;

/**
 * Creates the cryptographic helper the configuration procedures use.
 */
public class DniqCryptoFactory
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  private DniqCryptoFactory()
  {
  }

  /**
   * Gets a new cryptographic helper.
   */
  public static DniqCrypto createDniqCrypto()
  {
    return new DniqCrypto();
  }

} // class DniqCryptoFactory
