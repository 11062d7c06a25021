package com.ibm.dnf.rma.protocol;

/**
 * Base of the protocol data units read from the RMA request messages. Subclasses extend the
 * toString output inside its braces.
 */
public abstract class AbstractRequestPdu
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

  /**
   * @return the class name followed by the fields in braces
   */
  public String toString()
  {
    return getClass().getSimpleName() + "{}";
  }
}
