/*
 * Holds optional filter criteria as protected fields behind final getters and setters, and renders
 * the criteria that are set as readable text. A null field means the criterion is unset. Setters
 * store the given reference without copying or checking it, so passing null clears a criterion.
 * toString reads each criterion through its getter in a fixed order and adds a labelled line only
 * for the non-null ones. Because the fields are protected, subclasses may assign them directly,
 * but they cannot override the accessors.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Holds optional query criteria. A null field means that criterion is not set, and toString leaves
 * it out. Setters keep the list or set they are given, so later changes by the caller show through
 * the getters.
 */
public class FilterCriteria implements FilterCriteriaIf
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

  /**
   * List criteria print in the list's own iteration order; duplicates and null elements are kept,
   * and a null element prints as "null".
   */
  protected List<String> fcOu;
  protected List<String> fcOwnBic;
  protected List<String> fcCorrespondentBic;
  protected List<String> fcService;
  /**
   * The flags are boxed so that null (no filter) stays distinct from false (match only false).
   */
  protected Boolean fcBootstrap;
  protected Boolean fcPermissions;
  /**
   * EnumSet iterates in the enum's declaration order, so toString lists these statuses in that
   * order, whatever order they were added in.
   */
  protected EnumSet<AuthorisationProps.Status> fcAuthorisationStatus;
  protected EnumSet<ChangeStatus> fcChangeStatus;
  protected EnumSet<NetworkStatus> fcNetworkStatus;
  /**
   * Date criteria are kept as the interface type; their text in toString comes entirely from the
   * implementation's own toString.
   */
  protected DateTimeFilterCriterionIf fcValidityStart;
  protected DateTimeFilterCriterionIf fcValidityEnd;
  protected DateTimeFilterCriterionIf fcIssuedDate;
  protected DateTimeFilterCriterionIf fcChangeDate;
  protected EnumSet<Authorisation.QnAStatus> fcQnAStatus;
  protected Boolean fcBicStale;
  protected Boolean fcLocked;
  protected Boolean fcImported;

  /**
   * Returns the stored list itself, so changes made through it alter this criteria object.
   */
  @Override
  public final List<String> getOu()
  {
    return fcOu;
  }

  @Override
  public final List<String> getOwnBic()
  {
    return fcOwnBic;
  }

  @Override
  public final List<String> getCorrespondentBic()
  {
    return fcCorrespondentBic;
  }

  @Override
  public final List<String> getService()
  {
    return fcService;
  }

  /**
   * Returns null when the bootstrap filter is unset, so a caller that unboxes the result to
   * boolean without a check gets a NullPointerException.
   */
  @Override
  public final Boolean getBootstrap()
  {
    return fcBootstrap;
  }

  @Override
  public final Boolean getPermissions()
  {
    return fcPermissions;
  }

  /**
   * Returns the stored set itself, so adding to it changes the criterion.
   */
  @Override
  public final EnumSet<AuthorisationProps.Status> getAuthorisationStatus()
  {
    return fcAuthorisationStatus;
  }

  @Override
  public final EnumSet<ChangeStatus> getChangeStatus()
  {
    return fcChangeStatus;
  }

  @Override
  public final EnumSet<NetworkStatus> getNetworkStatus()
  {
    return fcNetworkStatus;
  }

  @Override
  public final DateTimeFilterCriterionIf getValidityStart()
  {
    return fcValidityStart;
  }

  @Override
  public final DateTimeFilterCriterionIf getValidityEnd()
  {
    return fcValidityEnd;
  }

  @Override
  public final DateTimeFilterCriterionIf getIssuedDate()
  {
    return fcIssuedDate;
  }

  @Override
  public final DateTimeFilterCriterionIf getChangeDate()
  {
    return fcChangeDate;
  }

  @Override
  public final EnumSet<Authorisation.QnAStatus> getQnAStatus()
  {
    return fcQnAStatus;
  }

  @Override
  public final Boolean getBicStale()
  {
    return fcBicStale;
  }

  @Override
  public final Boolean getLocked()
  {
    return fcLocked;
  }

  @Override
  public final Boolean getImported()
  {
    return fcImported;
  }

  public final void setOu(List<String> fcOu)
  {
    this.fcOu = fcOu;
  }

  public final void setOwnBic(List<String> fcOwnBic)
  {
    this.fcOwnBic = fcOwnBic;
  }

  public final void setCorrespondentBic(List<String> fcCorrespondentBic)
  {
    this.fcCorrespondentBic = fcCorrespondentBic;
  }

  public final void setService(List<String> fcService)
  {
    this.fcService = fcService;
  }

  public final void setBootstrap(Boolean fcBootstrap)
  {
    this.fcBootstrap = fcBootstrap;
  }

  public final void setPermissions(Boolean fcPermissions)
  {
    this.fcPermissions = fcPermissions;
  }

  public final void setAuthorisationStatus(EnumSet<AuthorisationProps.Status> fcAuthorisationStatus)
  {
    this.fcAuthorisationStatus = fcAuthorisationStatus;
  }

  public final void setChangeStatus(EnumSet<ChangeStatus> fcChangeStatus)
  {
    this.fcChangeStatus = fcChangeStatus;
  }

  public final void setNetworkStatus(EnumSet<NetworkStatus> fcNetworkStatus)
  {
    this.fcNetworkStatus = fcNetworkStatus;
  }

  /**
   * The criterion object is kept as given; its own toString decides how the validity start line
   * reads.
   */
  public final void setValidityStart(DateTimeFilterCriterionIf fcValidityStart)
  {
    this.fcValidityStart = fcValidityStart;
  }

  public final void setValidityEnd(DateTimeFilterCriterionIf fcValidityEnd)
  {
    this.fcValidityEnd = fcValidityEnd;
  }

  public final void setIssuedDate(DateTimeFilterCriterionIf fcIssuedDate)
  {
    this.fcIssuedDate = fcIssuedDate;
  }

  public final void setChangeDate(DateTimeFilterCriterionIf fcChangeDate)
  {
    this.fcChangeDate = fcChangeDate;
  }

  public final void setQnAStatus(EnumSet<Authorisation.QnAStatus> fcQnAStatus)
  {
    this.fcQnAStatus = fcQnAStatus;
  }

  public final void setBicStale(Boolean fcBicStale)
  {
    this.fcBicStale = fcBicStale;
  }

  public final void setLocked(Boolean fcLocked)
  {
    this.fcLocked = fcLocked;
  }

  public final void setImported(Boolean fcImported)
  {
    this.fcImported = fcImported;
  }

  /**
   * Builds the text afresh on each call from the current field values; no result is cached.
   */
  public String toString()
  {
    // This starts from Object's class@hash text. Each criterion that is set is then added on its
    // own line.
    StringBuilder sb = new StringBuilder(super.toString());
    
    // A null list is left out, but an empty list still prints its label with no values. Each value
    // is followed by one space.
    if (getOu() != null)
    {
      // Example: with OU [A, B] and Locked false, the result is the class@hash text followed by
      // "\nOU: A B " and then "\nLocked: false".
      sb.append("\nOU: ");
      Iterator<String> it = getOu().iterator();
      while (it.hasNext())
      {
        sb.append(it.next()).append(" "); 
      }
    }
    if (getOwnBic() != null)
    {
      sb.append("\nOwn BiC: ");
      Iterator<String> it = getOwnBic().iterator();
      while (it.hasNext())
      {
        sb.append(it.next()).append(" "); 
      }
    }
    if (getCorrespondentBic() != null)
    {
      // Labels are fixed text that differs from the method names, here "Cor BiC" for the
      // correspondent BICs.
      sb.append("\nCor BiC: ");
      Iterator<String> it = getCorrespondentBic().iterator();
      while (it.hasNext())
      {
        sb.append(it.next()).append(" "); 
      }
    }
    if (getService() != null)
    {
      sb.append("\nService: ");
      Iterator<String> it = getService().iterator();
      while (it.hasNext())
      {
        sb.append(it.next()).append(" "); 
      }
    }
    // False is printed like true; only a null flag is skipped.
    if (getBootstrap() != null)
    {
      sb.append("\nBootstrap: ").append(getBootstrap());
    }
    if (getPermissions() != null)
    {
      sb.append("\nPermissions: ").append(getPermissions());
    }
    if (getAuthorisationStatus() != null)
    {
      sb.append("\nAuth Status: ");
      // An empty status set prints the label with nothing after it.
      Iterator<AuthorisationProps.Status> it = getAuthorisationStatus().iterator();
      while (it.hasNext())
      {
        AuthorisationProps.Status status = it.next();
        // Authorisation statuses print only their id. Change and QnA statuses below print
        // "Name(id) ".
        sb.append(status.getId()).append(" "); 
      }
    }
    if (getChangeStatus() != null)
    {
      sb.append("\nChange Status: ");
      Iterator<ChangeStatus> it = getChangeStatus().iterator();
      while (it.hasNext())
      {
        ChangeStatus status = it.next();
        sb.append(status).append("(").append(status.getId()).append(") "); 
      }
    }
    if (getNetworkStatus() != null)
    {
      sb.append("\nNetwork Status: ");
      Iterator<NetworkStatus> it = getNetworkStatus().iterator();
      while (it.hasNext())
      {
        NetworkStatus status = it.next();
        sb.append(status).append("(").append(status.getId()).append(") "); 
      }
    }
    // Only a non-null date criterion reaches the explicit toString call, so that call never runs
    // on null here.
    if (getValidityStart() != null)
    {
      // Date criteria print through their own toString.
      sb.append("\nValidity Start: ").append(getValidityStart().toString());
    }
    if (getValidityEnd() != null)
    {
      sb.append("\nValidity End: ").append(getValidityEnd().toString());
    }
    if (getIssuedDate() != null)
    {
      sb.append("\nIssued Date: ").append(getIssuedDate().toString());
    }
    if (getChangeDate() != null)
    {
      sb.append("\nChange Date: ").append(getChangeDate().toString());
    }
    // QnA statuses print after the date lines, not beside the other status sets, because the
    // checks run in this fixed order.
    if (getQnAStatus() != null)
    {
      sb.append("\nQnA Status: ");
      Iterator<Authorisation.QnAStatus> it = getQnAStatus().iterator();
      while (it.hasNext())
      {
        Authorisation.QnAStatus status = it.next();
        sb.append(status).append("(").append(status.getId()).append(") "); 
      }
    }
    // The last three flags print after the QnA statuses, in the same way as Bootstrap and
    // Permissions.
    if (getBicStale() != null)
    {
      sb.append("\nBIC stale: ").append(getBicStale());
    }
    if (getLocked() != null)
    {
      sb.append("\nLocked: ").append(getLocked());
    }
    if (getImported() != null)
    {
      sb.append("\nImported: ").append(getImported());
    }
    
    // Nothing is trimmed, so list and status lines keep their trailing space.
    return sb.toString();
  }

}
