/*
 * Carries the authorisation-specific values of a request PDU on top of what AbstractRequestPdu
 * holds: validity start and end dates, a permissions XML string and a digest value.
 * AuthorisationPduHandler fills the dates and permissions through the setters while parsing. The
 * setters store the given references without any check, and toString appends the four values to
 * the parent's description.
 */
package com.ibm.dnf.rma.protocol;

import com.ibm.dnf.rma.common.StringUtil;

import java.util.Date;

public class AuthorisationPdu extends AbstractRequestPdu
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

  // Instance variables
  private Date validityStart;
  private Date validityEnd;
  /**
   * Serialised permission XML as built by AuthorisationPduHandler, with whitespace between tags
   * removed and every element prefix rewritten to Doc:.
   */
  private String permissions;

  private String digestValue;

  public void setValidityStart(Date validityStart)
  {
    this.validityStart = validityStart;
  }

  public void setValidityEnd(Date validityEnd)
  {
    this.validityEnd = validityEnd;
  }
    
  public void setPermissions(String permissions)
  {
    this.permissions = permissions;
  }

  public void setDigestValue(String digestValue)
  {
    this.digestValue = digestValue;
  }

  public Date getValidityStart()
  {
    return this.validityStart;
  }
  
  public Date getValidityEnd()
  {
    return this.validityEnd;
  }
  
  public String getPermissions()
  {
    return this.permissions;
  }

  public String getDigestValue()
  {
    return this.digestValue;
  }

  
  // Overridden methods

  /* (non-Javadoc)
   * @see com.ibm.dnf.rma.protocol.AbstractRequestPdu#toString()
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    String s = super.toString();
    // Drops the parent's closing brace so the fields below land inside the same braces; e.g.
    // "{A=1}" becomes "{A=1" and ends as "{A=1,ValidityStart=...,DigestValue=...}". If the parent
    // string has no '}', lastIndexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    sb.append(s.substring(0, s.lastIndexOf('}'))); 

    sb.append(",ValidityStart=").append(StringUtil.toString(this.validityStart));
    sb.append(",ValidityEnd=").append(StringUtil.toString(this.validityEnd));
    sb.append(",Permissions=").append(StringUtil.toString(this.permissions));
    sb.append(",DigestValue=").append(StringUtil.toString(this.digestValue));

    sb.append("}");

    return sb.toString();
  }  
  
}
