/*
 * Holds an optional set of filter criteria for lists of strings, enum status sets, date/time
 * criteria and Boolean flags, each kept in its own field. A null field means that criterion is not
 * set. Each setter stores the caller's object by reference and each getter hands back that same
 * reference, so a list or set changed after it was passed in also changes the filter. toString
 * reads every field through its final getter and writes one newline-prefixed line for each
 * criterion that is set, skipping the null ones. The setters can be called in any order.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.List;

/**
 * Implements <code>FilterCriteriaIf</code>.
 *
 * <p>This object keeps filter criteria information.</p>
 */
public class FilterCriteria implements FilterCriteriaIf {

  private final static String COPYRIGHT =
    "\n Licensed materials - Property of Northwind\n\n"
    + " 5655-FIN\n"
    + " 5724-D96\n\n"
    + " (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n"
    + " US Government Users Restricted Rights - Use, duplication\n"
    + " or disclosure restricted by GSA ADP Schedule Contract\n"
    + " with Northwind Ltd.\n";

  /**
   * Each list holds the accepted values for one criterion, and null leaves that criterion off. An
   * empty list is different from null: toString still prints the label for it, with nothing after.
   */
  protected           List<String>       fcOu;
  protected           List<String>       fcOwnBic;
  protected           List<String>       fcCorrespondentBic;
  protected           List<String>       fcService;
  protected      Authorisation.Type      fcType;
  /**
   * The Boolean wrapper gives three states: null (no filtering on this flag), true or false. This
   * is why toString compares these fields with null and does not test their value.
   */
  protected                Boolean       fcBootstrap;
  protected                Boolean       fcPermissions;
  /**
   * Each EnumSet holds the statuses accepted for one criterion. toString prints these six sets in
   * two ways: numeric ids only for the authorisation, query and answer sets, and constant text
   * plus id for the change, network and QnA sets.
   */
  protected EnumSet<AuthorisationProps.Status>   fcAuthorisationStatus;
  protected EnumSet<QueryProps.Status>           fcQueryStatus;
  protected EnumSet<AnswerProps.Status>          fcAnswerStatus;
  protected EnumSet<ChangeStatus>        fcChangeStatus;
  protected EnumSet<NetworkStatus>       fcNetworkStatus;
  protected EnumSet<Authorisation.QnAStatus> fcQnAStatus;
  protected                Boolean       fcValidity;
  /**
   * Date/time criteria are held as the interface type, and toString prints them through their own
   * toString.
   */
  protected DateTimeFilterCriterionIf    fcValidityStart;
  protected DateTimeFilterCriterionIf    fcValidityEnd;
  protected DateTimeFilterCriterionIf    fcIssuedDate;
  protected DateTimeFilterCriterionIf    fcChangeDate;
  protected                Boolean       fcLocked;
  protected                Boolean       fcImported;
  protected                Boolean       fcBicStale;
  protected                Boolean       fcMasterBics;

  /**
   * Every getter is final, so no subclass can change what it returns, and toString always reads
   * the stored fields directly.
   */
  public final List<String> getOu() {
    return fcOu;
  }

  public final List<String> getOwnBic() {
    return fcOwnBic;
  }

  public final List<String> getCorrespondentBic() {
    return fcCorrespondentBic;
  }

  public final List<String> getService() {
    return fcService;
  }

  public final Authorisation.Type getType() {
    return fcType;
  }

  public final Boolean getBootstrap() {
    return fcBootstrap;
  }

  public final Boolean getPermissions() {
    return fcPermissions;
  }

  public final EnumSet<AuthorisationProps.Status> getAuthorisationStatus() {
    return fcAuthorisationStatus;
  }

  public final EnumSet<QueryProps.Status> getQueryStatus() {
    return fcQueryStatus;
  }

  public final EnumSet<AnswerProps.Status> getAnswerStatus() {
    return fcAnswerStatus;
  }

  public final EnumSet<ChangeStatus> getChangeStatus() {
    return fcChangeStatus;
  }

  public final EnumSet<NetworkStatus> getNetworkStatus() {
    return fcNetworkStatus;
  }

  public final EnumSet<Authorisation.QnAStatus> getQnAStatus() {
    return fcQnAStatus;
  }

  public final Boolean getValidity() {
    return fcValidity;
  }

  public final DateTimeFilterCriterionIf getValidityStart() {
    return fcValidityStart;
  }

  public final DateTimeFilterCriterionIf getValidityEnd() {
    return fcValidityEnd;
  }

  public final DateTimeFilterCriterionIf getIssuedDate() {
    return fcIssuedDate;
  }

  public final DateTimeFilterCriterionIf getChangeDate() {
    return fcChangeDate;
  }

  public final Boolean getLocked() {
    return fcLocked;
  }

  public final Boolean getImported() {
    return fcImported;
  }

  public final Boolean getBicStale() {
    return fcBicStale;
  }

  public final Boolean getMasterBics() {
    return fcMasterBics;
  }

  /**
   * The setter stores the given list itself, not a copy. Passing null clears the criterion, and it
   * then disappears from toString.
   */
  public final void setOu( List<String> list ) {
    fcOu = list;
  }

  public final void setOwnBic( List<String> list ) {
    fcOwnBic = list;
  }

  public final void setCorrespondentBic( List<String> list ) {
    fcCorrespondentBic = list;
  }

  public final void setService( List<String> list ) {
    fcService = list;
  }

  public final void setType( Authorisation.Type type ) {
    fcType = type;
  }

  public final void setBootstrap( Boolean state ) {
    fcBootstrap = state;
  }

  public final void setPermissions( Boolean state ) {
    fcPermissions = state;
  }

  public final void setAuthorisationStatus( EnumSet<AuthorisationProps.Status> status ) {
    fcAuthorisationStatus = status;
  }

  public final void setQueryStatus( EnumSet<QueryProps.Status> status ) {
    fcQueryStatus = status;
  }

  public final void setAnswerStatus( EnumSet<AnswerProps.Status> status ) {
    fcAnswerStatus = status;
  }

  public final void setChangeStatus( EnumSet<ChangeStatus> status ) {
    fcChangeStatus = status;
  }

  public final void setNetworkStatus( EnumSet<NetworkStatus> status ) {
    fcNetworkStatus = status;
  }

  public final void setQnAStatus( EnumSet<Authorisation.QnAStatus> status ) {
    fcQnAStatus = status;
  }

  public final void setValidity( Boolean status ) {
    fcValidity = status;
  }

  public final void setValidityStart( DateTimeFilterCriterionIf filter ) {
    fcValidityStart = filter;
  }

  public final void setValidityEnd( DateTimeFilterCriterionIf filter ) {
    fcValidityEnd = filter;
  }

  public final void setIssuedDate( DateTimeFilterCriterionIf filter ) {
    fcIssuedDate = filter;
  }

  public final void setChangeDate( DateTimeFilterCriterionIf filter ) {
    fcChangeDate = filter;
  }

  public final void setLocked( Boolean status ) {
    fcLocked = status;
  }

  public final void setImported( Boolean status ) {
    fcImported = status;
  }

  public final void setBicStale( Boolean status ) {
    fcBicStale = status;
  }

  public final void setMasterBics( Boolean status ) {
    fcMasterBics = status;
  }

  @Override
  public String toString() {
    // The output starts with Object.toString, which is the class name, '@' and the hex hash code,
    // because this class extends Object directly.
    StringBuilder builder = new StringBuilder( super.toString() );

    // Each list item is followed by a space. For example, ["A","B"] gives "\nOU: A B ", with a
    // trailing space.
    if( getOu() != null ) {
      builder.append( "\nOU: ");
      for( String item : getOu() ) {
        builder.append( item ).append( " ");
      }
    }
    if( getOwnBic() != null ) {
      builder.append( "\nOwn BiC: ");
      for( String item : getOwnBic() ) {
        builder.append( item ).append( " ");
      }
    }
    if( getCorrespondentBic() != null ) {
      builder.append( "\nCor BiC: ");
      for( String item : getCorrespondentBic() ) {
        builder.append( item ).append( " ");
      }
    }
    if( getService() != null ) {
      builder.append( "\nService: ");
      for( String item : getService() ) {
        builder.append( item ).append( " ");
      }
    }
    if( getType() != null ) {
      builder.append( "\nType: ").append( getType() );
    }
    if( getBootstrap() != null ) {
      builder.append( "\nBootstrap: ").append( getBootstrap() );
    }
    if( getPermissions() != null ) {
      builder.append( "\nPermissions: ").append( getPermissions() );
    }
    // Only getId() is printed here. EnumSet iterates in declaration order, so an answer-status set
    // holding both AnswerProps.Status values always prints "0 1 ", whatever order they were added
    // in.
    if( getAuthorisationStatus() != null ) {
      builder.append( "\nAuth Status: ");
      for( AuthorisationProps.Status item : getAuthorisationStatus() ) {
        builder.append( item.getId() ).append( " ");
      }
    }
    if( getQueryStatus() != null ) {
      builder.append( "\nQuery Status: ");
      for( QueryProps.Status item : getQueryStatus() ) {
        builder.append( item.getId() ).append( " ");
      }
    }
    if( getAnswerStatus() != null ) {
      builder.append( "\nAnswer Status: ");
      for( AnswerProps.Status item : getAnswerStatus() ) {
        builder.append( item.getId() ).append( " ");
      }
    }
    // These sets print the constant's toString followed by its id in parentheses, which makes each
    // entry "text(id) ". The text part depends on the toString of ChangeStatus, NetworkStatus or
    // QnAStatus.
    if( getChangeStatus() != null ) {
      builder.append( "\nChange Status: ");
      for( ChangeStatus item : getChangeStatus() ) {
        builder.append( item ).append( "(" ).append( item.getId() ).append( ") ");
      }
    }
    if( getNetworkStatus() != null ) {
      builder.append( "\nNetwork Status: ");
      for( NetworkStatus item : getNetworkStatus() ) {
        builder.append( item ).append( "(" ).append( item.getId() ).append( ") ");
      }
    }
    if( getQnAStatus() != null ) {
      builder.append( "\nQnA Status: ");
      for( Authorisation.QnAStatus item : getQnAStatus() ) {
        builder.append( item ).append( "(" ).append( item.getId() ).append( ") ");
      }
    }
    // Boolean flags print as "true" or "false" after the label.
    if( getValidity() != null ) {
      builder.append( "\nValidity: ").append( getValidity() );
    }
    // The explicit toString() call is safe only because of the null check just above it; without
    // that check, a null criterion would throw NullPointerException.
    if( getValidityStart() != null ) {
      builder.append( "\nValidity Start: ").append( getValidityStart().toString() );
    }
    if( getValidityEnd() != null ) {
      builder.append( "\nValidity End: ").append( getValidityEnd().toString() );
    }
    if( getIssuedDate() != null ) {
      builder.append( "\nIssued Date: ").append( getIssuedDate().toString() );
    }
    if( getChangeDate() != null ) {
      builder.append( "\nChange Date: ").append( getChangeDate().toString() );
    }
    if( getLocked() != null ) {
      builder.append( "\nLocked: ").append( getLocked() );
    }
    if( getImported() != null ) {
      builder.append( "\nImported: ").append( getImported() );
    }
    if( getBicStale() != null ) {
      builder.append( "\nBIC stale: ").append( getBicStale() );
    }
    if( getMasterBics() != null ) {
      builder.append( "\nMaster BICs: ").append( getMasterBics() );
    }

    // If every field is null, the result is just the Object.toString prefix, with no criterion
    // lines.
    return builder.toString();
  }

}
