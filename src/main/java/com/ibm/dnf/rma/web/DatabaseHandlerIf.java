/*
 * Declares the storage contract for relationship, authorisation, query/answer, history, event and
 * user-preference records, and holds the SQL text an implementation can format and run. Each
 * template puts the schema name in %1$s, so it must go through String.format before it is
 * prepared. A few templates also take a caller-built fragment in %2$s. DNF_RMRL rows are shared
 * through RMRL_ID by DNF_RMAD and DNF_RMQS rows, and DNF_RMAL and DNF_RMAP rows hang off RMDS_ID.
 * The FOR UPDATE templates keep their locks until the transaction ends, so they only mean
 * something between beginTransaction and commitTransaction or rollbackTransaction.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.UserPreference;

import java.util.List;
import java.util.Map;

/**
 * This database facade supports all SQL operations required for the RMA model.
 */
public interface DatabaseHandlerIf
{
    /**
     * Interface fields are implicitly public static final, so every implementing class inherits
     * this notice as a constant.
     */
    public final static String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n" + //
        " 5655-FIN\n" + //
        " 5724-D96\n\n" + //
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" + //
        " US Government Users Restricted Rights - Use, duplication\n" + //
        " or disclosure restricted by GSA ADP Schedule Contract\n" + //
        " with Example Corp.\n";
    
    // ====================================================================================================
    // Statements
    // ====================================================================================================
    public final static String TEMPLATE_INSERT_RMRL                     = "SELECT RMRL_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMRL (OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)VALUES (?,?,?,?,?))";
    /**
     * The FINAL TABLE wrapper makes the insert return the generated RMDS_ID as a one-row result,
     * so it is run as a query rather than an update. Parameters bind in column order, starting
     * with the parent RMRL_ID. UPDATED_UTS is filled by the server as CURRENT TIMESTAMP minus
     * CURRENT TIMEZONE, which is the current time in UTC.
     */
    public final static String TEMPLATE_INSERT_RMAD                     = "SELECT RMDS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMAD (RMRL_ID,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,STATUS_SYNC,CHANGE_USER,APPROVE_USER,UPDATED_UTS)VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
    /**
     * Child row of an authorisation; its RMDS_ID comes from the result of TEMPLATE_INSERT_RMAD, so
     * this can only run after that insert.
     */
    public final static String TEMPLATE_INSERT_RMAL                     = "INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)";
    /**
     * Same ordering rule as the RMAL insert: the parent RMDS_ID must already exist and be known.
     */
    public final static String TEMPLATE_INSERT_RMAP                     = "INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)";
    /**
     * ACTION_UTS is taken from the server in UTC, so the first parameter binds OU and the second
     * binds ACTION, not ACTION_UTS. Each *_UF column follows its plain counterpart, so the two
     * bind as adjacent parameters.
     */
    public final static String TEMPLATE_INSERT_RMAH                     = "INSERT INTO %1$s.DNF_RMAH" + //
        "(OU,ACTION_UTS,ACTION,OBJECT,USERID,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,BOOTSTRAP,ISSUED_UTS,ISSUED_UTS_UF," + //
        "VALIDITY_START,VALIDITY_START_UF,VALIDITY_END,VALIDITY_END_UF,REJECT_CODE,REJECT_CODE_UF,REJECT_RSN," + //
        "REJECT_RSN_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF,STATUS_CHANGE,STATUS_NETWORK," + //
        "OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF)" + //
        " VALUES(?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?," + //
        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Returns the generated RMQS_ID. ISSUED_UTS and UPDATED_UTS are server time, so parameters 1
     * to 5 bind PARENT_ID through AUTH_TYPE and parameter 6 binds AUTH_ISSUED_UTS. PARENT_ID links
     * an answer to its query row, and the answer, delete and lock templates below rely on that
     * link.
     */
    public final static String TEMPLATE_INSERT_RMQS                     = "SELECT RMQS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMQS (PARENT_ID,RMRL_ID,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,CHANGE_USER,APPROVE_USER,UPDATED_UTS)" + //
        " VALUES(?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
    /**
     * ACTION_UTS is the fourth column but is filled by the server. Parameters 1 to 3 therefore
     * bind RMQS_ID, PARENT_ID and OU, and parameter 4 binds ACTION.
     */
    public final static String TEMPLATE_INSERT_RMQH                     = "INSERT INTO %1$s.DNF_RMQH" + //
        "(RMQS_ID,PARENT_ID,OU,ACTION_UTS,ACTION,OBJECT,USERID,OWNBIC,CORBIC,SERVICE,QA_TYPE,AUTH_TYPE,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF," + //
        "TEXT,TEXT_UF,SIGNATURE,SIGNATURE_UF,STATUS_CHANGE,STATUS_NETWORK,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF)" + //
        " VALUES(?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Returns the generated UPR_ID. UPDATE_UTS is UTC server time, so six parameters bind USER_ID
     * through UPR_VALUE.
     */
    public final static String TEMPLATE_INSERT_UPREF                    = "SELECT UPR_ID FROM FINAL TABLE (INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))";
    /**
     * Keyed by the OWNBIC, CORBIC and SERVICE triple rather than RMRL_ID, so every DNF_RMRL row
     * with that triple gets the new STATUS_QA.
     */
    public final static String TEMPLATE_UPDATE_RMRL_QA                  = "UPDATE %1$s.DNF_RMRL SET STATUS_QA=? WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * RMDS_ID is the last parameter. The two variants below share every bind position up to
     * APPROVE_USER and differ only at the tail.
     */
    public final static String TEMPLATE_UPDATE_RMAD                     = "UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?";
    /**
     * Same as the plain update, plus IMPORTED_UTS, which binds between APPROVE_USER and the
     * trailing RMDS_ID.
     */
    public final static String TEMPLATE_UPDATE_RMAD_IMPORT              = "UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE,IMPORTED_UTS=? WHERE RMDS_ID=?";
    /**
     * Leaves out UPDATED_UTS, so the row keeps its previous update time while the listed fields
     * change.
     */
    public final static String TEMPLATE_UPDATE_RMAD_NO_UPDATE           = "UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=? WHERE RMDS_ID=?";
    /**
     * Changes only the network status and refreshes UPDATED_UTS; binds are status, then id.
     */
    public final static String TEMPLATE_UPDATE_RMAD_NETWORK             = "UPDATE %1$s.DNF_RMAD SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?";
    /**
     * Records the holder of the edit lock in ordinary columns, with LOCK_UTS from the server;
     * binds are user, session, id. These columns are separate from the database row locks taken by
     * the FOR UPDATE templates.
     */
    public final static String TEMPLATE_UPDATE_RMAD_LOCK                = "UPDATE %1$s.DNF_RMAD SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?";
    public final static String TEMPLATE_UPDATE_RMQS                     = "UPDATE %1$s.DNF_RMQS SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?,DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?";
    /**
     * Unlike the network-status update, this does not refresh UPDATED_UTS.
     */
    public final static String TEMPLATE_UPDATE_RMQS_STATUS              = "UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?";
    public final static String TEMPLATE_UPDATE_RMQS_NETWORK             = "UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?";
    /**
     * Same column-held edit lock as for authorisations; binds are user, session, RMQS_ID.
     */
    public final static String TEMPLATE_UPDATE_RMQS_LOCK                = "UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?";
    /**
     * Overwrites every column, including USER_ID, with UPR_ID as the seventh and last parameter.
     */
    public final static String TEMPLATE_UPDATE_UPREF                    = "UPDATE %1$s.DNI_UPREF SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?,UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE UPR_ID=?";
    public final static String TEMPLATE_DELETE_RMRL                     = "DELETE FROM %1$s.DNF_RMRL WHERE RMRL_ID=?";
    /**
     * The RMAL and RMAP deletes below take the same RMDS_ID, so a single id drives all three
     * statements.
     */
    public final static String TEMPLATE_DELETE_RMAD                     = "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?";
    public final static String TEMPLATE_DELETE_RMAL                     = "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";
    public final static String TEMPLATE_DELETE_RMAP                     = "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?";
    /**
     * Bind the same id to both parameters. This removes the row and every row whose PARENT_ID
     * points at it; for example, query 7 and its answers with PARENT_ID 7. Only one level of
     * children matches.
     */
    public final static String TEMPLATE_DELETE_RMQS                     = "DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?";
    public final static String TEMPLATE_DELETE_UPREF                    = "DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?";
    public final static String TEMPLATE_SELECT_RMRL                     = "SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * The two outer joins keep a relationship row even when no authorisation or query references
     * it. The IS NULL tests then keep only those rows that nothing in DNF_RMAD or DNF_RMQS points
     * to.
     */
    public final static String TEMPLATE_SELECT_RMRL_UNUSED              = "SELECT RL.RMRL_ID FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID LEFT OUTER JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?   AND RMDS_ID IS NULL AND RMQS_ID IS NULL";
    /**
     * Because of the outer join, a relationship without an authorisation still appears, with
     * RMDS_ID and the other DNF_RMAD columns null. The template has no WHERE clause or slot for
     * one.
     */
    public final static String TEMPLATE_SELECT_RMRL_RMAD_LIST           = "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID";
    /**
     * Inner join on the triple plus AUTH_TYPE, so a relationship with no authorisation of that
     * type returns no row.
     */
    public final static String TEMPLATE_SELECT_RMRL_RMAD                = "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?";
    public final static String TEMPLATE_SELECT_RMRL_RMAD_BYID           = "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE RMDS_ID=?";
    /**
     * Reads only the id, but takes an update lock on the row and keeps it until the transaction
     * ends, so another writer of the same authorisation has to wait.
     */
    public final static String TEMPLATE_SELECT_RMAD_BYID_FOR_UPDATE     = "SELECT RMDS_ID FROM %1$s.DNF_RMAD WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS";
    public final static String TEMPLATE_SELECT_RMAL_AUTHORIZATION       = "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";
    /**
     * History rows carry no RMDS_ID in TEMPLATE_INSERT_RMAH, so they are matched by the triple
     * plus AUTH_TYPE and returned newest first.
     */
    public final static String TEMPLATE_SELECT_RMAH_AUTHORIZATION       = "SELECT OU,ACTION_UTS,ACTION,OBJECT,USERID,STATUS,STATUS_NETWORK,STATUS_CHANGE,BOOTSTRAP,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,ISSUED_UTS,ISSUED_UTS_UF,VALIDITY_START,VALIDITY_START_UF,VALIDITY_END,VALIDITY_END_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF,REJECT_CODE,REJECT_CODE_UF,REJECT_RSN,REJECT_RSN_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF FROM %1$s.DNF_RMAH WHERE (OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?) ORDER BY ACTION_UTS DESC";
    /**
     * Inner join with no WHERE clause; relationships without queries do not appear.
     */
    public final static String TEMPLATE_SELECT_RMQS_LIST                = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID";
    /**
     * Returns queries and answers for the triple together, newest ISSUED_UTS first.
     */
    public final static String TEMPLATE_SELECT_RMQS_CONVERSATION        = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? ORDER BY ISSUED_UTS DESC";
    /**
     * Adds SIGNATURE, DEL_NOTIF, MSIF_REFERENCE and MSG_GRP, which the list and conversation
     * templates leave out.
     */
    public final static String TEMPLATE_SELECT_RMQS_BYID                = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE RMQS_ID=?";
    /**
     * Returns only direct children of the given query id.
     */
    public final static String TEMPLATE_SELECT_RMQS_ANSWERS             = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE PARENT_ID=?";
    /**
     * Returns one row for the query: its own STATUS, AVAILABLE as the count of children with
     * STATUS_CHANGE null, and PROCESSED as the count of those that also have STATUS 1 and
     * STATUS_NETWORK 4. Unqualified columns in each subquery resolve to alias I. For example,
     * three answers where one has a STATUS_CHANGE and one of the others is at status 1 and network
     * 4 give AVAILABLE 2 and PROCESSED 1.
     */
    public final static String TEMPLATE_SELECT_RMQS_ANSWER_STATUS       = "SELECT STATUS,(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID  AND STATUS_CHANGE IS NULL) AVAILABLE,(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID  AND STATUS = 1 AND STATUS_CHANGE IS NULL AND STATUS_NETWORK = 4) PROCESSED FROM %1$s.DNF_RMQS AS O WHERE RMQS_ID=?";
    /**
     * The parentheses around the OR chain keep the triple filter on every branch. A row counts if
     * it is 'rcvd' with no STATUS, has STATUS_CHANGE 2, 3 or 4, or has STATUS_NETWORK 3.
     */
    public final static String TEMPLATE_SELECT_RMQS_ACTION_REQUIRED     = "SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND (   (STATUS IS NULL AND QA_TYPE = 'rcvd')       OR STATUS_CHANGE IN (2, 3, 4) OR STATUS_NETWORK = 3)";
    /**
     * Counts every query and answer row for the triple; zero means there is no conversation.
     */
    public final static String TEMPLATE_SELECT_RMQS_CONV_AVAILABLE      = "SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * Bind the id twice to get the history of a query and of its direct answers, newest first.
     */
    public final static String TEMPLATE_SELECT_RMQH_CONVERSATION        = "SELECT RMQS_ID,OU,OWNBIC,CORBIC,SERVICE,QA_TYPE,AUTH_TYPE,ACTION_UTS,ACTION,OBJECT,USERID,STATUS_CHANGE,STATUS_NETWORK,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF,TEXT,TEXT_UF,SIGNATURE,SIGNATURE_UF,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF FROM %1$s.DNF_RMQH WHERE RMQS_ID=? OR PARENT_ID=? ORDER BY ACTION_UTS DESC";
    /**
     * %2$s is pasted between the IN parentheses, so the caller must supply text that is valid SQL
     * there, such as placeholders or quoted literals.
     */
    public final static String TEMPLATE_SELECT_OULIST                   = "SELECT DISTINCT OU FROM (SELECT OU,OWNBIC FROM %1$s.DNF_RMRL) AS RL WHERE OU IN (%2$s) ORDER BY OU ASC";
    /**
     * %2$s follows the table name directly, so it takes a whole WHERE clause or an empty string.
     * WITH UR reads without waiting on locks and may see uncommitted rows. Unlike the CORBIC and
     * SERVICE lists, there is no ORDER BY here.
     */
    public final static String TEMPLATE_SELECT_OWNBICLIST               = "SELECT DISTINCT OWNBIC FROM %1$s.DNF_RMRL %2$s WITH UR";
    public final static String TEMPLATE_SELECT_CORBICLIST               = "SELECT DISTINCT CORBIC FROM %1$s.DNF_RMRL %2$s ORDER BY CORBIC ASC WITH UR";
    public final static String TEMPLATE_SELECT_SERVICELIST              = "SELECT DISTINCT SERVICE FROM %1$s.DNF_RMRL %2$s ORDER BY SERVICE ASC WITH UR";
    /**
     * Takes nine parameters, three per branch. In each branch the CASE returns the own-side master
     * when the row's OWNBIC equals the bound BIC and the correspondent-side master otherwise. The
     * branches cover pending masters, current masters and masters on queries. UNION and DISTINCT
     * drop repeats, and %2$s can filter on M.OU, M.OWNBIC or M.MASTER.
     */
    public final static String TEMPLATE_SELECT_MASTERBICLIST            = "SELECT DISTINCT M.MASTER FROM ( (SELECT OU,OWNBIC,  (CASE WHEN OWNBIC=? THEN PND_OWNMASTER ELSE PND_CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?) UNION  (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?) UNION  (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?)) AS M %2$s ORDER BY M.MASTER ASC";
    /**
     * EV_ID is compared with LIKE, so the bound value may carry % or _ wildcards. EV_BUS_GRP_ID
     * must match exactly, and rows come newest first.
     */
    public final static String TEMPLATE_SELECT_EVENTS                   = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC";
    public final static String TEMPLATE_SELECT_UPREF_BYID               = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE UPR_ID=?";
    /**
     * Matches by user and type only and sorts by UPR_NAME.
     */
    public final static String TEMPLATE_SELECT_UPREF                    = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? AND UPR_TYPE=? ORDER BY UPR_NAME ASC";
    /**
     * Locks exclusively the relationship row that owns the given query, through the subquery on
     * DNF_RMQS. The lock holds until the transaction ends.
     */
    public final static String TEMPLATE_LOCK_RMRL_BY_QUERY_ID_X         = "SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE RMRL_ID IN (  SELECT RMRL_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=?) FOR UPDATE WITH RS USE AND KEEP EXCLUSIVE LOCKS";
    /**
     * Bind the id twice; this takes update locks on a query and its direct answers together.
     */
    public final static String TEMPLATE_LOCK_RMQS_BYID_U                = "SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS";
    /**
     * Takes an exclusive lock on the query row alone, without its answers.
     */
    public final static String TEMPLATE_LOCK_RMQS_BYID_X                = "SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? FOR UPDATE WITH RS USE AND KEEP EXCLUSIVE LOCKS";
    
    // ====================================================================================================
    // Transaction Support
    // ====================================================================================================
    public void beginTransaction() throws DatabaseException;
    
    /**
     * Ends the transaction and releases any row locks taken through the FOR UPDATE templates.
     */
    public void commitTransaction() throws DatabaseException;
    
    /**
     * Discards the transaction's changes and also releases its row locks.
     */
    public void rollbackTransaction() throws DatabaseException;
    
    // ====================================================================================================
    // Generic Objects
    // ====================================================================================================
    public void addRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;
    
    /**
     * The update templates end with either UPDATED_UTS only or UPDATED_UTS plus IMPORTED_UTS; the
     * Boolean flag lets a caller request one form per call.
     */
    public void updateRmaObjectImport(AbstractRmaObject rmaObject, Boolean imported) throws DatabaseException;
    
    public void updateRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;
    
    public void updateRmaObjectUpdate(AbstractRmaObject rmaObject, Boolean updated) throws DatabaseException;
    
    public void updateRmaObjectStatus(AbstractRmaObject rmaObject) throws DatabaseException;
    
    public void updateRmaObjectNetworkStatus(AbstractRmaObject rmaObject) throws DatabaseException;
    
    public void updateRmaObjectUserLock(AbstractRmaObject rmaObject) throws DatabaseException;
    
    public void deleteRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;
    
    /**
     * Takes the authorisation id as a String; for the lock to last past the call, this must run
     * inside an open transaction.
     */
    public void lockAuthorisation(String authorisationId) throws DatabaseException;
    
    /**
     * Same transaction requirement as lockAuthorisation, for a query/answer id.
     */
    public void lockQueryAnswer(String queryAnswerId) throws DatabaseException;
    
    public int getRelationshipListSize(Filter relationshipTypeFilter, Map<String,List<String>> filters) throws DatabaseException;
    
    // ====================================================================================================
    // Authorisations
    // ====================================================================================================
    public Authorisation getAuthorisation(String id) throws DatabaseException;
    
    public Authorisation getAuthorisation(String ownBic, String corBic, String service, Authorisation.Type type) throws DatabaseException;
    
    /**
     * Results are added to the caller's aOut list, and the page is chosen by startRow and
     * pageSize; the int return value is separate from the list contents.
     */
    public int getAuthorisationList(List<Authorisation> aOut, int startRow, int pageSize, Filter relationshipTypeFilter, Map<String,List<String>> filters) throws DatabaseException;
    
    /**
     * Same as the overload above, with an extra PageInfo argument.
     */
    public int getAuthorisationList(List<Authorisation> aOut, int startRow, int pageSize, Filter relationshipTypeFilter, Map<String,List<String>> filters, PageInfo relationshipPageInfo) throws DatabaseException;
    
    public int getAuthorisationListSize(Filter relationshipTypeFilter, Map<String,List<String>> filters) throws DatabaseException;
    
    // ====================================================================================================
    // Query / Answers
    // ====================================================================================================
    public AbstractQueryAnswer<?> getQueryAnswer(String id) throws DatabaseException;
    
    public List<AbstractQueryAnswer<?>> getQueryAnswerList(String ownBic, String corBic, String service) throws DatabaseException;
    
    public int getQueryAnswerList(List<AbstractQueryAnswer<?>> bOut, int startRow, int pageSize, Filter relationshipTypeFilter, Map<String,List<String>> filters) throws DatabaseException;
    
    /**
     * Takes the parent query's id, which matches PARENT_ID in the answer template.
     */
    public List<Answer> getAnswerList(String queryId) throws DatabaseException;
    
    // ====================================================================================================
    // Log Records
    // ====================================================================================================
    public void addLogRecord(AbstractLogRecord logRecord) throws DatabaseException;
    
    public List<AuthorisationLogRecord> getAuthorisationLogRecordList(String ownBic, String corBic, String service, Authorisation.Type type) throws DatabaseException;
    
    public List<QueryAnswerLogRecord> getQueryAnswerLogRecordList(String id) throws DatabaseException;
    
    // ====================================================================================================
    // Select Lists
    // ====================================================================================================
    public List<String> getOuList(Map<String,List<String>> filters) throws DatabaseException;
    
    public List<String> getOwnBicList(Map<String,List<String>> filters) throws DatabaseException;
    
    /**
     * Like the paged authorisation list, this fills the caller's bOut list and returns an int.
     * ownBic, type and idMode further shape the rows.
     */
    public int getCorBicList(List<String> bOut, String ownBic, Bic.Type type, int startRow, int pageSize, Map<String,List<String>> filters, boolean idMode) throws DatabaseException;
    
    public List<String> getServiceList(Map<String,List<String>> filters) throws DatabaseException;
    
    /**
     * The master-BIC template binds a single BIC into nine positions, and the filters map into its
     * %2$s clause.
     */
    public List<String> getMasterBics(String aRelationshipId, Map<String,List<String>> filters) throws DatabaseException;
    
    // ====================================================================================================
    // Events
    // ====================================================================================================
    public List<EventRecord> getEventRecordList(String sender, String business, String service, Authorisation.Type type) throws DatabaseException;
    
    public List<EventRecord> getEventRecordList(String id) throws DatabaseException;
    
    // ====================================================================================================
    // User Preferences
    // ====================================================================================================
    public void addUserPreference(UserPreference userPreference) throws DatabaseException;
    
    public void updateUserPreference(UserPreference userPreference) throws DatabaseException;
    
    public void deleteUserPreference(String id) throws DatabaseException;
    
    public UserPreference getUserPreference(String id) throws DatabaseException;
    
    public List<UserPreference> getUserPreferences(String userId, String type) throws DatabaseException;
    
    public List<UserPreference> getUserPreferences(String userId, String scope, String type) throws DatabaseException;
    
    public enum LobDataKey
    {
        /**
         * getValue returns the first match, so these codes must stay unique for the lookup to
         * work.
         */
        PERMISSIONS(1),
        SIGNATURE(2),
        REJECT_REASON(3),
        COMMENT(4);
        
        private int id;
        
        LobDataKey(int pId)
        {
            this.id = pId;
        }
        public int getId()
        {
            return id;
        }
        /**
         * Linear scan over values(): getValue(3) returns REJECT_REASON after three comparisons,
         * while getValue(0) or getValue(5) runs off the end. Callers must therefore handle a null
         * result.
         */
        public static LobDataKey getValue(int pId)
        {
            LobDataKey[] _Values = values();
            int _Index, _Count = _Values.length;
            // stops at the first entry whose id matches
            for (_Index = 0; (_Index < _Count) && (pId != _Values[_Index].getId()); _Index++)
                ;
            // The index equals _Count only when no constant matched.
            return (_Index < _Count ? _Values[_Index] : null);
        }
    }
    public enum LobDataLevel
    {
        /**
         * The codes are single chars, so a caller can store each level as a one-character value.
         */
        CURRENT('C'),
        PENDING('P');
        
        private char id;
        
        LobDataLevel(char pId)
        {
            this.id = pId;
        }
        public char getId()
        {
            return id;
        }
        /**
         * The char comparison is case-sensitive: 'C' gives CURRENT, while 'c' gives null.
         */
        public static LobDataLevel getValue(char pId)
        {
            LobDataLevel[] _Values = values();
            int _Index, _Count = _Values.length;
            // stops at the first entry whose id matches
            for (_Index = 0; (_Index < _Count) && (pId != _Values[_Index].getId()); _Index++)
                ;
            // As in LobDataKey, an unknown code yields null rather than an exception.
            return (_Index < _Count ? _Values[_Index] : null);
        }
    }
}
