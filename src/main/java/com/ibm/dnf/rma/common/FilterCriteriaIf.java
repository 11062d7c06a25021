package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.List;

/**
 * Provide methods to access filter criteria.
 */
public interface FilterCriteriaIf {

  public final static String COPYRIGHT =
    "\n Licensed materials - Property of Northwind\n\n"
    + " 5655-FIN\n"
    + " 5724-D96\n\n"
    + " (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n"
    + " US Government Users Restricted Rights - Use, duplication\n"
    + " or disclosure restricted by GSA ADP Schedule Contract\n"
    + " with Northwind Ltd.\n";

  /**
   * Obtains list of organisational units to filter on.
   *
   * @return  List of Strings
   */
  List<String> getOu();

  /**
   * Obtains subset of own BICs to filter on.
   *
   * @return  List of Strings
   */
  List<String> getOwnBic();

  /**
   * Obtains subset of correspondent BICs to filter on.
   *
   * @return  List of Strings
   */
  List<String> getCorrespondentBic();

  /**
   * Obtains subset of services to filter on.
   *
   * @return  List of Strings
   */
  List<String> getService();

  /**
   * Obtains the authorisation type to filter on.
   *
   * @return  the authorisation type
   */
  Authorisation.Type getType();

  /**
   * Obtains state of selection regarding bootstrap.
   *
   * @return  selected state of bootstrap to filter on
   */
  Boolean getBootstrap();

  /**
   * Obtains state of selection regarding permissions.
   *
   * @return  selected state of permissions to filter on
   */
  Boolean getPermissions();

  /**
   * Obtains set of authorisation status to filter on.
   *
   * @return  set of authorisation status to filter on
   */
  EnumSet<AuthorisationProps.Status> getAuthorisationStatus();

  /**
   * Obtains set of query status to filter on.
   *
   * @return  set of query status to filter on
   */
  EnumSet<QueryProps.Status> getQueryStatus();

  /**
   * Obtains set of answer status to filter on.
   *
   * @return  set of answer status to filter on
   */
  EnumSet<AnswerProps.Status> getAnswerStatus();

  /**
   * Obtains set of change status to filter on.
   *
   * @return  set of change status to filter on
   */
  EnumSet<ChangeStatus> getChangeStatus();

  /**
   * Obtains set of network status to filter on.
   *
   * @return  set of network status to filter on
   */
  EnumSet<NetworkStatus> getNetworkStatus();

  /**
   * Obtains set of QnA status to filter on.
   *
   * @return  set of QnA status to filter on
   */
  EnumSet<Authorisation.QnAStatus> getQnAStatus();

  /**
   * Obtains the state of selection regarding validity.
   *
   * @return  true if valid, false otherwise
   */
  Boolean getValidity();

/**
 * Obtains the date/time criterion regarding validity start.
 *
 * @return the date/time criterion regarding validity start
 */
DateTimeFilterCriterionIf getValidityStart();

  /**
 * Obtains the date/time criterion regarding validity end.
 *
 * @return the date/time criterion regarding validity end
 */
DateTimeFilterCriterionIf getValidityEnd();

 /**
 * Obtains the date/time criterion regarding issued date.
 *
 * @return the date/time criterion regarding issued date
 */
DateTimeFilterCriterionIf getIssuedDate();

/**
 * Obtains the date/time criterion regarding change date.
 *
 * @return the date/time criterion regarding change date
 */
DateTimeFilterCriterionIf getChangeDate();

  /**
   * Obtains the state of locked.
   *
   * @return  true if locked, false otherwise
   */
  Boolean getLocked();

  /**
   * Obtains the state of imported.
   *
   * @return  true if imported, false otherwise
   */
  Boolean getImported();

  /**
   * Obtains the state of selection regarding stale BICs.
   *
   * @return  selected state of BIC staleness to filter on
   */
  Boolean getBicStale();

  /**
   * Obtains the state of selection regarding master BICs.
   *
   * @return  selected state of master BICs to filter on
   */
  Boolean getMasterBics();
}
