package com.ibm.dni.crypto;

/**
 * Signals that a value could not be hashed, encrypted, decrypted or decoded.
 */
public class DniqCryptoException extends Exception
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the message and the cause of the failed operation.
   */
  public DniqCryptoException(String message, Throwable cause)
  {
    super(message, cause);
  }

} // class DniqCryptoException
