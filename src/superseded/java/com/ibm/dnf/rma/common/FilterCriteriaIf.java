/*
 * Declares read-only accessors for a set of filter criteria: string lists, Boolean flags, enum
 * sets of statuses and date-time criteria. Wrapper and object return types let an implementation
 * return null as well as a value.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.List;

public interface FilterCriteriaIf
{
  public static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

   public List<String> getOu();
  
  public List<String> getOwnBic();
  
  public List<String> getCorrespondentBic();
  
  public List<String> getService();
  
  public Boolean getBootstrap();
  
  public Boolean getPermissions();
  
  /**
   * An EnumSet lets one criterion hold several statuses at once, e.g. ENABLED and REVOKED
   * together.
   */
  public EnumSet<AuthorisationProps.Status> getAuthorisationStatus();
  
  public EnumSet<ChangeStatus> getChangeStatus();
  
  public EnumSet<NetworkStatus> getNetworkStatus();
  
  /**
   * All four date criteria share the DateTimeFilterCriterionIf type, so each is read through the
   * same interface.
   */
  public DateTimeFilterCriterionIf getValidityStart();
  
  public DateTimeFilterCriterionIf getValidityEnd();
  
  public DateTimeFilterCriterionIf getIssuedDate();
  
  public DateTimeFilterCriterionIf getChangeDate();
  
  public EnumSet<Authorisation.QnAStatus> getQnAStatus();
  
  public Boolean getBicStale();
  
  public Boolean getLocked();
  
  public Boolean getImported();
  
}
