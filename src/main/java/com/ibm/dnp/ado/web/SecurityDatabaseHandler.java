/*
 * Reads access, user, role, role group and assignment data from a schema-qualified set of tables
 * and turns each result row into JSON-ready maps keyed by JsonMemberKey, or into Assignment
 * objects. Each public method fills an SQL template with String.format, with the schema first and
 * then fragments holding positional ? placeholders. It collects any parameters in the same order
 * as those placeholders, runs the statement through the inherited select with one of the inner
 * mapper classes, and merges the per-row maps by name. Several lookups run two to four queries in
 * sequence; the later queries only enrich the result of the first and change nothing when that
 * result is null. cleanUpAccessRights keeps the highest level of each access right, and
 * cleanUpAssignments keeps the strongest pending state of each assignment.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.Assignment;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.weblib.json.JsonMemberKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Database handler for inquiring access-relevant data.
 */
public class SecurityDatabaseHandler extends AbstractDatabaseHandler {

    /** class */
    private static final String CLAZZ = SecurityDatabaseHandler.class.getName();

    /** logger */
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /** select template: query for ADO security */
    protected static final String TEMPLATE_SELECT_AOSEC_ACCESS_RIGHTS =
        "SELECT UR.OU_NAME AS OU_NAME,"
        + "RO.RO_NAME AS RO_NAME,"
        + "CT.CT_NAME AS CT_NAME,"
        + "RR.CO_NAME_PATTERN AS CO_NAME_PATTERN,"
        + "RR.CO_PATTERN_LEN AS CO_PATTERN_LEN,"
        + "RR.CTA_NAME_PATTERN AS CTA_NAME_PATTERN,"
        + "RR.CTA_PATTERN_LEN AS CTA_PATTERN_LEN "
        + "FROM TABLE ( "
        + " SELECT RO_UID, OU_NAME FROM %1$s.DNI_USER_RESOLVED"
        + " WHERE USR_ID = ?) AS UR "
        + "LEFT JOIN %1$s.DNI_ROLE AS RO "
        + " ON RO.RO_UID = UR.RO_UID AND RO.LEVEL_STATUS_TOKEN = 'A' "
        + "LEFT JOIN %1$s.DNI_RO_CT_ATTR_REL AS RR "
        + " ON RR.RO_UID = RO.RO_UID AND RR.RO_LEVEL <= RO.RO_LEVEL "
        + "LEFT JOIN %1$s.DNI_CT AS CT "
        + " ON CT.CT_UID = RR.CT_UID AND CT.LEVEL_STATUS_TOKEN = 'A' "
        + "WHERE RO.RO_NAME = 'DniUA' OR CT.CT_NAME = 'DnpAoSec'";

    /** select template: query user data for roles */
    protected static final String TEMPLATE_SELECT_USERS_ROLES =
        "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER," 
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_ROLE AS R  "
        + " ON R.RO_UID = UR.RO_UID AND R.LEVEL_STATUS_TOKEN = 'A' "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE O.OU_NAME IN (%2$s) AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RO_UID = UR.RO_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL";
    
    /** select template: query user data for roles, including users with the DniUA role */
    protected static final String TEMPLATE_SELECT_USERS_ROLES_DNIUA =
        "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_ROLE AS R  "
        + " ON R.RO_UID = UR.RO_UID AND R.LEVEL_STATUS_TOKEN = 'A' "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE (R.RO_NAME = 'DniUA' OR O.OU_NAME IN (%2$s))"
        + "  AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RO_UID = UR.RO_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL";

    /** select template: query user data for role groups */
    protected static final String TEMPLATE_SELECT_USERS_ROLE_GROUPS =
        "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE O.OU_NAME IN (%2$s)"
        + "  AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_RG_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RG_UID = UR.RG_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL";

    /** select template: query user data for roles and role groups */
    protected static final String TEMPLATE_SELECT_USERS =
        "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_ROLE AS R  "
        + " ON R.RO_UID = UR.RO_UID AND R.LEVEL_STATUS_TOKEN = 'A' "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE O.OU_NAME IN (%2$s) AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RO_UID = UR.RO_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL "

        + "UNION "

        + "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE O.OU_NAME IN (%2$s)"
        + "  AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_RG_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RG_UID = UR.RG_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A'"

        + " LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL";
    
    /** select template: query user data for roles and role groups, including users with the DniUA role */
    protected static final String TEMPLATE_SELECT_USERS_DNIUA =
        "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_ROLE AS R  "
        + " ON R.RO_UID = UR.RO_UID AND R.LEVEL_STATUS_TOKEN = 'A' "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE (R.RO_NAME = 'DniUA' OR O.OU_NAME IN (%2$s))"
        + "  AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RO_UID = UR.RO_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_ROLE_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL "

        + "UNION "

        + "SELECT DISTINCT "
        + "U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE,"
        + "U.USR_AUTH_STAT AS AUTH_STATE,"
        + "U.AGENT_USR_ID AS AGENT_USER,"
        + "O.OU_NAME AS OU_NAME,"
        + "SC_REJ_CFG.AGENT_USR_ID AS SC_REJ_CFG_USER,"
        + "U.USR_AUTH_USR_ID AS AUTH_USER,"
        + "SC_REVOKE.AGENT_USR_ID AS SC_REVOKE_USER,"
        + "SC_REJ_AUT.AGENT_USR_ID AS SC_REJ_AUT_USER "
        + "FROM TABLE ( "
        + "SELECT DISTINCT U.USR_UID AS USR_UID,"
        + "(SELECT MAX(USR_LEVEL) "
        + " FROM %1$s.DNI_USER "
        + "U1 WHERE U.USR_UID = U1.USR_UID) AS USR_LEVEL "
        + " FROM %1$s.DNI_USER "
        + "AS U "
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR  "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + " LEFT JOIN %1$s.DNI_OU AS O  "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + " WHERE O.OU_NAME IN (%2$s)"
        + "  AND UR.USR_LEVEL = ("
        + "      SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_RG_REL AS UR2 "
        + "     WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "     AND UR2.RG_UID = UR.RG_UID AND UR2.USR_LEVEL <= U.USR_LEVEL)"
        + "  AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL AND U.LEVEL_STATUS_TOKEN = 'B'))"
        + "  AND U.LEVEL_STATUS_TOKEN IS NOT NULL %3$s) AS USR "
        + "LEFT JOIN %1$s.DNI_USER AS U "
        + " ON U.USR_UID = USR.USR_UID AND U.USR_LEVEL = USR.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_USR_RG_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL = U.USR_LEVEL"
        + " LEFT JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A'"

        + " LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = U.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = U.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = U.SCOM_UID__USR_AUT2 "

        + "WHERE U.LEVEL_STATUS_TOKEN IS NOT NULL";

    /** select template: query comments for given user id */
    protected static final String TEMPLATE_SELECT_USERS_COMMENTS =
        "SELECT USR.USR_ID,"
        + "SC_REJ_CFG.SCOM_COMMENT AS SC_REJ_CFG_COMMENT,"
        + "SC_REVOKE.SCOM_COMMENT AS SC_REVOKE_COMMENT,"
        + "SC_REJ_AUT.SCOM_COMMENT AS SC_REJ_AUT_COMMENT "
        + "FROM TABLE (SELECT * FROM %1$s.DNI_USER AS U "
        + " WHERE U.USR_LEVEL = (SELECT MAX(USR_LEVEL) FROM %1$s.DNI_USER "
        + "  WHERE USR_UID = U.USR_UID AND LEVEL_STATUS_TOKEN IS NOT NULL) %2$s) AS USR "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_CFG "
        + " ON SC_REJ_CFG.SCOM_UID = USR.SCOM_UID__USR_LLC "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REVOKE "
        + " ON SC_REVOKE.SCOM_UID = USR.SCOM_UID__USR_AUTH "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC_REJ_AUT "
        + " ON SC_REJ_AUT.SCOM_UID = USR.SCOM_UID__USR_AUT2 "
        + "WHERE USR.LEVEL_STATUS_TOKEN IS NOT NULL";

    /** select template: query role data */
    protected static final String TEMPLATE_SELECT_ROLES =
        "SELECT DISTINCT RO.RO_UID,"
        + "RO.RO_NAME AS RO_NAME,"
        + "RO.RO_LEVEL AS RO_LEVEL,"
        + "RO.RO_LEVEL_LCSTATUS AS LC_STATE,"
        + "RO.X_LCSTAT AS XST_STATE,"
        + "RO.AGENT_USR_ID AS AGENT_USER,"
        + "SC.AGENT_USR_ID AS REJ_USER,"

        + "RR.RO_LEVEL AS RR_LEVEL,"
        + "RR.X_LCSTAT AS RR_STATE,"
        + "CT.CT_NAME AS CT_NAME,"
        + "RR.CO_NAME_PATTERN AS CO_NAME_PATTERN,"
        + "RR.CO_PATTERN_LEN AS CO_PATTERN_LEN,"
        + "RR.CTA_NAME_PATTERN AS CTA_NAME_PATTERN,"
        + "RR.CTA_PATTERN_LEN AS CTA_PATTERN_LEN,"

        + "(SELECT COUNT(1) FROM %1$s.DNI_USR_ROLE_REL AS URO,%1$s.DNI_USER AS USR "
        + "WHERE URO.RO_UID = R.RO_UID AND USR.USR_UID = URO.USR_UID AND URO.USR_LEVEL = "
        + "(SELECT MAX(USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL "
        + " WHERE USR_UID = URO.USR_UID AND RO_UID  = URO.RO_UID AND OU_UID  = URO.OU_UID) "
        + "AND ((USR.LEVEL_STATUS_TOKEN = 'A' AND URO.X_LCSTAT <> 'D') "
        + " OR  (USR.LEVEL_STATUS_TOKEN = 'B' AND USR.USR_LEVEL = URO.USR_LEVEL))) "
        + "AS URO_COVERAGE,"
        + "(SELECT COUNT(2) FROM %1$s.DNI_RG_ROLE_REL AS RGR,%1$s.DNI_ROLEGROUP AS RG "
        + "WHERE RGR.RO_UID = R.RO_UID AND RG.RG_UID = RGR.RG_UID AND RGR.RG_LEVEL = "
        + "(SELECT MAX(RG_LEVEL) FROM %1$s.DNI_RG_ROLE_REL "
        + " WHERE RG_UID = RGR.RG_UID AND RO_UID = RGR.RO_UID) "
        + "AND ((RG.LEVEL_STATUS_TOKEN = 'A' AND RGR.X_LCSTAT <> 'D') "
        + " OR  (RG.LEVEL_STATUS_TOKEN = 'B' AND RG.RG_LEVEL = RGR.RG_LEVEL))) "
        + "AS RGR_COVERAGE "

        + "FROM TABLE (SELECT DISTINCT RO.RO_UID AS RO_UID,"
        + "(SELECT MAX(RO_LEVEL) "
        + "  FROM %1$s.DNI_ROLE WHERE RO_UID = RO.RO_UID) AS RO_LEVEL "
        + " FROM %1$s.DNI_ROLE AS RO WHERE RO.LEVEL_STATUS_TOKEN IS NOT NULL %2$s) AS R "
        + "LEFT JOIN %1$s.DNI_ROLE AS RO "
        + " ON RO.RO_UID = R.RO_UID AND RO.RO_LEVEL = R.RO_LEVEL "
        + "LEFT JOIN %1$s.DNI_RO_CT_ATTR_REL AS RR "
        + " ON RR.RO_UID = RO.RO_UID AND RR.RO_LEVEL <= RO.RO_LEVEL "
        + "LEFT JOIN %1$s.DNI_CT AS CT "
        + " ON CT.CT_UID = RR.CT_UID AND CT.LEVEL_STATUS_TOKEN = 'A' "
        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC "
        + "ON SC.SCOM_UID = RO.SCOM_UID "
        + "WHERE RO.LEVEL_STATUS_TOKEN IS NOT NULL";

    /** select template: query latest role description */
    protected static final String TEMPLATE_SELECT_ROLES_DESCRIPTION =
        "SELECT RO.RO_NAME,RO.RO_DESCRIPTION FROM %1$s.DNI_ROLE AS RO "
        + "WHERE RO.RO_LEVEL = (SELECT MAX(RO_LEVEL) FROM %1$s.DNI_ROLE "
        + " WHERE RO_UID = RO.RO_UID AND LEVEL_STATUS_TOKEN IS NOT NULL) "
        + "AND RO.LEVEL_STATUS_TOKEN IS NOT NULL %2$s";

    /** select template: query current and latest role descriptions, ordered by level */
    protected static final String TEMPLATE_SELECT_ROLES_DESCRIPTIONS =
        "SELECT RO.RO_NAME,RO.RO_DESCRIPTION FROM %1$s.DNI_ROLE AS RO "
        + "WHERE RO.RO_LEVEL >= (SELECT MAX(RO_LEVEL)-1 FROM %1$s.DNI_ROLE "
        + " WHERE RO_UID = RO.RO_UID AND LEVEL_STATUS_TOKEN IS NOT NULL) "
        + "AND RO.LEVEL_STATUS_TOKEN IS NOT NULL %2$s ORDER BY RO.RO_LEVEL ASC";

    /** select template: query comment for given role name */
    protected static final String TEMPLATE_SELECT_ROLES_COMMENT =
        "SELECT RO.RO_NAME,SC.SCOM_COMMENT FROM %1$s.DNI_ROLE AS RO,%1$s.DNI_STATUS_COMMENT AS SC "
        + "WHERE RO.SCOM_UID = SC.SCOM_UID %2$s AND RO.RO_LEVEL = ("
        + "  SELECT MAX(RO_LEVEL) FROM %1$s.DNI_ROLE "
        + " WHERE RO_UID = RO.RO_UID AND LEVEL_STATUS_TOKEN IS NOT NULL)";

    /** select template: query role group data */
    protected static final String TEMPLATE_SELECT_ROLE_GROUPS =
        "SELECT DISTINCT RG.RG_UID,"
        + "RG.RG_NAME AS RG_NAME,"
        + "RG.RG_LEVEL_LCSTATUS AS LC_STATE,"
        + "RG.X_LCSTAT AS XST_STATE,"
        + "RG.AGENT_USR_ID AS AGENT_USER,"
        + "SC.AGENT_USR_ID AS REJ_USER,"
        
        + "RO.RO_NAME AS RO_NAME,"
        + "CASE WHEN RG.RG_LEVEL = RRO.RG_LEVEL AND RG.LEVEL_STATUS_TOKEN = 'B' "
        + "THEN RRO.X_LCSTAT ELSE '-' END AS RRO_STATE,"
        + "(SELECT COUNT(1) FROM %1$s.DNI_USR_RG_REL AS URG,%1$s.DNI_USER AS USR "
        + "WHERE URG.RG_UID = R.RG_UID AND USR.USR_UID = URG.USR_UID AND URG.USR_LEVEL = "
        + "(SELECT MAX(USR_LEVEL) FROM %1$s.DNI_USR_RG_REL "
        + " WHERE USR_UID = URG.USR_UID AND RG_UID  = URG.RG_UID AND OU_UID  = URG.OU_UID) "
        + "AND ((USR.LEVEL_STATUS_TOKEN = 'A' AND URG.X_LCSTAT <> 'D') "
        + " OR  (USR.LEVEL_STATUS_TOKEN = 'B' AND USR.USR_LEVEL = URG.USR_LEVEL))) "
        + "AS URG_COVERAGE "

        + "FROM TABLE (SELECT DISTINCT RG.RG_UID AS RG_UID,"
        + "(SELECT MAX(RG_LEVEL) "
        + "  FROM %1$s.DNI_ROLEGROUP WHERE RG_UID = RG.RG_UID) AS RG_LEVEL "
        + " FROM %1$s.DNI_ROLEGROUP AS RG WHERE RG.LEVEL_STATUS_TOKEN IS NOT NULL %2$s) AS R "
        + "LEFT JOIN %1$s.DNI_ROLEGROUP AS RG "
        + " ON RG.RG_UID = R.RG_UID AND RG.RG_LEVEL = R.RG_LEVEL "
        
        + "LEFT JOIN TABLE "
        + "(SELECT RR.RO_UID,RR.RG_UID,RR.X_LCSTAT,RR.RG_LEVEL "
        + "  FROM %1$s.DNI_RG_ROLE_REL AS RR "
        + "  WHERE RR.RG_LEVEL = (SELECT MAX(RG_LEVEL) FROM %1$s.DNI_RG_ROLE_REL "
        + "   WHERE RG_UID = RR.RG_UID AND RO_UID = RR.RO_UID AND RG_LEVEL <= RG.RG_LEVEL) "
        + "  AND (RR.X_LCSTAT <> 'D' "
        + "   OR (RR.RG_LEVEL = RG.RG_LEVEL AND RG.LEVEL_STATUS_TOKEN = 'B'))) AS RRO "
        + " ON RRO.RG_UID = RG.RG_UID "

        + "LEFT JOIN %1$s.DNI_ROLE AS RO "
        + " ON RO.RO_UID = RRO.RO_UID AND RO.LEVEL_STATUS_TOKEN = 'A' "

        + "LEFT JOIN %1$s.DNI_STATUS_COMMENT AS SC "
        + "ON SC.SCOM_UID = RG.SCOM_UID "

        + "WHERE RG.LEVEL_STATUS_TOKEN IS NOT NULL %3$s";

    /** select template: query latest role group description */
    protected static final String TEMPLATE_SELECT_ROLE_GROUPS_DESCRIPTION =
        "SELECT RG.RG_NAME,RG.RG_DESCRIPTION FROM %1$s.DNI_ROLEGROUP AS RG "
        + "WHERE RG.RG_LEVEL = (SELECT MAX(RG_LEVEL) FROM %1$s.DNI_ROLEGROUP "
        + " WHERE RG_UID = RG.RG_UID AND LEVEL_STATUS_TOKEN IS NOT NULL) "
        + "AND RG.LEVEL_STATUS_TOKEN IS NOT NULL %2$s";

    /** select template: query current and latest role group descriptions, ordered by level */
    protected static final String TEMPLATE_SELECT_ROLE_GROUPS_DESCRIPTIONS =
        "SELECT RG.RG_NAME,RG.RG_DESCRIPTION FROM %1$s.DNI_ROLEGROUP AS RG "
        + "WHERE RG.RG_LEVEL >= (SELECT MAX(RG_LEVEL)-1 FROM %1$s.DNI_ROLEGROUP "
        + " WHERE RG_UID = RG.RG_UID AND LEVEL_STATUS_TOKEN IS NOT NULL) "
        + "AND RG.LEVEL_STATUS_TOKEN IS NOT NULL %2$s ORDER BY RG.RG_LEVEL ASC";

    /** select template: query comment for given role group name */
    protected static final String TEMPLATE_SELECT_ROLE_GROUPS_COMMENT =
        "SELECT RG.RG_NAME,SC.SCOM_COMMENT FROM %1$s.DNI_ROLEGROUP AS RG,%1$s.DNI_STATUS_COMMENT AS SC "
        + "WHERE RG.SCOM_UID = SC.SCOM_UID %2$s AND RG.RG_LEVEL = ("
        + "  SELECT MAX(RG_LEVEL) FROM %1$s.DNI_ROLEGROUP "
        + " WHERE RG_UID = RG.RG_UID AND LEVEL_STATUS_TOKEN IS NOT NULL)";

    /** select template: query ou list for given role name */
    protected static final String TEMPLATE_SELECT_OULIST_FOR_ROLE =
        "SELECT DISTINCT OU.OU_UID, OU.OU_NAME AS OU_NAME FROM "
        + "TABLE(SELECT DISTINCT OU_UID "
        + " FROM %1$s.DNI_USR_ROLE_REL AS URO,%1$s.DNI_USER AS USR,%1$s.DNI_ROLE AS RO "
        + " WHERE URO.RO_UID = RO.RO_UID AND USR.USR_UID = URO.USR_UID "
        + " AND URO.USR_LEVEL = (SELECT MAX(USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL "
        + "  WHERE USR_UID = URO.USR_UID AND RO_UID  = URO.RO_UID "
        + "  AND OU_UID  = URO.OU_UID) "
        + " AND ((USR.LEVEL_STATUS_TOKEN = 'A' AND URO.X_LCSTAT <> 'D') "
        + "  OR  (USR.LEVEL_STATUS_TOKEN = 'B' AND USR.USR_LEVEL = URO.USR_LEVEL)) "
        + " AND RO.RO_NAME = ?) AS UR "
        + "LEFT JOIN %1$s.DNI_OU AS OU ON OU.OU_UID = UR.OU_UID";

    /** select template: query ou list for given role group */
    protected static final String TEMPLATE_SELECT_OULIST_FOR_ROLE_GROUP =
        "SELECT DISTINCT OU.OU_UID, OU.OU_NAME AS OU_NAME FROM "
        + "TABLE(SELECT DISTINCT OU_UID "
        + " FROM %1$s.DNI_USR_RG_REL AS URG,%1$s.DNI_USER AS USR,%1$s.DNI_ROLEGROUP AS RG "
        + " WHERE URG.RG_UID = RG.RG_UID AND USR.USR_UID = URG.USR_UID "
        + " AND URG.USR_LEVEL = (SELECT MAX(USR_LEVEL) FROM %1$s.DNI_USR_RG_REL "
        + "  WHERE USR_UID = URG.USR_UID AND RG_UID  = URG.RG_UID "
        + "  AND OU_UID  = URG.OU_UID) "
        + " AND ((USR.LEVEL_STATUS_TOKEN = 'A' AND URG.X_LCSTAT <> 'D') "
        + "  OR  (USR.LEVEL_STATUS_TOKEN = 'B' AND USR.USR_LEVEL = URG.USR_LEVEL)) "
        + " AND RG.RG_NAME = ?) AS UR "
        + "LEFT JOIN %1$s.DNI_OU AS OU ON OU.OU_UID = UR.OU_UID";

    /** select template: query user assignments to roles within the given ous */
    protected static final String TEMPLATE_SELECT_ASSIGNMENTS_ROLE =
        " SELECT DISTINCT U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "R.RO_NAME AS RO_NAME, "
        + "O.OU_NAME AS OU_NAME, "
        + "UR.X_LCSTAT AS REL_ENTITY_STATE,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE "
        + "FROM (SELECT * FROM %1$s.DNI_USER AS USR "
        + " WHERE LEVEL_STATUS_TOKEN IS NOT NULL %2$s) AS U "
        + "LEFT OUTER JOIN %1$s.DNI_USR_ROLE_REL AS UR "
        + " ON UR.USR_UID = U.USR_UID AND UR.USR_LEVEL <= U.USR_LEVEL "
        + "LEFT OUTER JOIN %1$s.DNI_ROLE AS R "
        + " ON R.RO_UID = UR.RO_UID AND R.LEVEL_STATUS_TOKEN = 'A' "
        + "LEFT OUTER JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = UR.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + "WHERE O.OU_NAME IN (%3$s) %4$s AND UR.USR_LEVEL = ("
        + "  SELECT MAX(UR2.USR_LEVEL) FROM %1$s.DNI_USR_ROLE_REL AS UR2 "
        + "  WHERE UR2.USR_UID = UR.USR_UID AND UR2.OU_UID = UR.OU_UID "
        + "   AND UR2.RO_UID = UR.RO_UID AND UR2.USR_LEVEL <= U.USR_LEVEL) "
        + " AND (UR.X_LCSTAT <> 'D' OR (UR.USR_LEVEL = U.USR_LEVEL "
        + "   AND U.LEVEL_STATUS_TOKEN = 'B'))";

    /** select template: query user assignments to role groups within the given ous */
    protected static final String TEMPLATE_SELECT_ASSIGNMENTS_ROLE_GROUP =
        " SELECT DISTINCT U.USR_UID,"
        + "U.USR_ID AS USR_ID,"
        + "RG.RG_NAME AS RG_NAME, "
        + "O.OU_NAME AS OU_NAME, "
        + "URG.X_LCSTAT AS REL_ENTITY_STATE,"
        + "U.USR_LEVEL_LCSTATUS AS LC_STATE "
        + "FROM (SELECT * FROM %1$s.DNI_USER USR "
        + " WHERE USR.LEVEL_STATUS_TOKEN IS NOT NULL %2$s) AS U "
        + "LEFT OUTER JOIN %1$s.DNI_USR_RG_REL AS URG "
        + " ON URG.USR_UID = U.USR_UID AND URG.USR_LEVEL <= U.USR_LEVEL "
        + "LEFT OUTER JOIN %1$s.DNI_ROLEGROUP AS RG "
        + " ON RG.RG_UID = URG.RG_UID AND RG.LEVEL_STATUS_TOKEN = 'A' "
        + "LEFT OUTER JOIN %1$s.DNI_OU AS O "
        + " ON O.OU_UID = URG.OU_UID AND O.LEVEL_STATUS_TOKEN = 'A' "
        + "WHERE O.OU_NAME IN (%3$s) %4$s AND URG.USR_LEVEL = ("
        + "  SELECT MAX(URG2.USR_LEVEL) FROM %1$s.DNI_USR_RG_REL AS URG2 "
        + "  WHERE URG2.USR_UID = URG.USR_UID AND URG2.OU_UID = URG.OU_UID "
        + "   AND URG2.RG_UID = URG.RG_UID AND URG2.USR_LEVEL <= U.USR_LEVEL) "
        + " AND (URG.X_LCSTAT <> 'D' OR (URG.USR_LEVEL = U.USR_LEVEL "
        + "   AND U.LEVEL_STATUS_TOKEN = 'B'))";

    /** result set mapper: ado security data */
    protected class AoSecDataMapper implements ResultSetMapper<Map<JsonMemberKey, Object>> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        @SuppressWarnings("unchecked")
        public Map<JsonMemberKey, Object> map(ResultSet rs) throws SQLException {
            // Builds one map per row of the access-rights query. The trimmed OU_NAME and RO_NAME
            // go to the top level; CT_NAME and the two pattern/length pairs go to a nested
            // accessRights map with the string keys type, name and attr. getAoSecData later takes
            // this nested map out and appends it to the list kept for the row's ou:role key, so
            // each map built here describes exactly one right.
            Map<JsonMemberKey, Object> row = new HashMap<JsonMemberKey, Object>();

            //access rights
            Map<String, String> accessRights = new HashMap<String, String>(5);
            // The accessRights map is put into the row before any column is read, so it is present
            // in every row even when CT_NAME is NULL. Callers recognise such an empty right by its
            // missing type key.
            row.put(Members.accessRights, accessRights);

            // Patterns and their lengths are held in locals until all columns have been read,
            // because the name and attr values each depend on both members of a pair and the code
            // does not rely on column order.
            String namePattern = null;
            String attrPattern = null;
            // -1 means that no length was seen. JDBC getInt returns 0 for SQL NULL, so while the
            // query selects the length columns, a length stays -1 only when the column itself
            // holds -1.
            int namePatternLen = -1;
            int attrPatternLen = -1;

            //get meta data and number of columns
            ResultSetMetaData meta = rs.getMetaData();
            // Columns are matched by label and without regard to case, so the mapper works for any
            // query that aliases its columns with these names; labels it does not know are
            // ignored.
            int columns = meta.getColumnCount();

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String columnName = meta.getColumnLabel(i);
                // OU and role names are trimmed of surrounding whitespace, so the ou:role keys
                // built from them in getAoSecData carry no stray blanks.
                if (columnName.equalsIgnoreCase("OU_NAME")) {
                    String ou = rs.getString(i);
                    if (ou != null) {
                        row.put(Members.ou, ou.trim());
                    }
                 } else
                if (columnName.equalsIgnoreCase("RO_NAME")) {
                    String role = rs.getString(i);
                    if (role != null) {
                        row.put(Members.role, role.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("CT_NAME")) {
                    // The content type name is stored untrimmed, unlike the names above. Its
                    // presence is the test getAoSecData uses to decide whether this right goes
                    // into the list.
                    String type = rs.getString(i);
                    if (type != null) {
                        accessRights.put("type", type);
                    }
                } else
                if (columnName.equalsIgnoreCase("CO_NAME_PATTERN")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        namePattern = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("CO_PATTERN_LEN")) {
                    // A NULL length reads as 0 here, which the post-processing below turns into a
                    // bare '*'.
                    namePatternLen = rs.getInt(i);
                } else
                if (columnName.equalsIgnoreCase("CTA_NAME_PATTERN")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        attrPattern = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("CTA_PATTERN_LEN")) {
                    attrPatternLen = rs.getInt(i); 
                }
            }

            // Name pattern rule: length -1 keeps the pattern as it is, length 0 yields '*', and
            // any other length appends '*' to the pattern. Example: pattern 'ABC' with length 3
            // gives 'ABC*', with length 0 gives '*', with length -1 gives 'ABC'. The length is
            // used only to choose among these three cases. No name key is written when the pattern
            // is NULL, whatever the length.
            if (namePattern != null) {
                if (namePatternLen == -1) {
                    accessRights.put("name", namePattern);
                } else {
                    if (namePatternLen == 0) {
                        accessRights.put("name", "*");
                    } else {
                        accessRights.put("name", new StringBuilder().append(namePattern).append('*').toString());
                    }
                }
            }
            // The attribute pattern follows the same three-way rule and is written under the attr
            // key.
            if (attrPattern != null) {
                if (attrPatternLen == -1) {
                    accessRights.put("attr", attrPattern);
                } else {
                    if (attrPatternLen == 0) {
                        accessRights.put("attr", "*");
                    } else {
                        accessRights.put("attr", new StringBuilder().append(attrPattern).append('*').toString());
                    }
                }
            }

            // The row always holds accessRights; ou and role are present only when their columns
            // were non-NULL.
            return row;
        }
    }

    /** result set mapper: user list data */
    protected class UserDataMapper implements ResultSetMapper<Map<JsonMemberKey, Object>> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        @SuppressWarnings("unchecked")
        public Map<JsonMemberKey, Object> map(ResultSet rs) throws SQLException {
            // Maps one user row into a name plus two nested maps. cfgLifeCycle collects LC_STATE,
            // the agent user, the OU and the configuration rejection data; autLifeCycle collects
            // AUTH_STATE and the authorisation, revoke and rejection data. The same mapper serves
            // the user queries and the comment query, which only selects USR_ID and the three
            // *_COMMENT columns, so a branch simply never fires when its column is absent.
            Map<JsonMemberKey, Object> row = new HashMap<JsonMemberKey, Object>();

            //cfgLifeCycle
            Map<JsonMemberKey, Object> cfgLifeCycle = new HashMap<JsonMemberKey, Object>(2);
            // Both nested maps are created and attached for every row, even when all their columns
            // are NULL, so getUser can always cast and read them without a presence check.
            row.put(Members.cfgLifeCycle, cfgLifeCycle);

            //autLifeCycle
            Map<JsonMemberKey, Object> autLifeCycle = new HashMap<JsonMemberKey, Object>(2);
            row.put(Members.autLifeCycle, autLifeCycle);

            //get meta data and number of columns
            ResultSetMetaData meta = rs.getMetaData();
            int columns = meta.getColumnCount();

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String columnName = meta.getColumnLabel(i);
                // USR_ID becomes the name member that getUserList uses as its key; rows without it
                // are dropped there.
                if (columnName.equalsIgnoreCase("USR_ID")) {
                    String user = rs.getString(i);
                    if (user != null) {
                        row.put(Members.name, user.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("LC_STATE")) {
                    String state = rs.getString(i);
                    if (state != null) {
                        cfgLifeCycle.put(Members.state, state.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("AGENT_USER")) {
                    // The agent user is parked under Members.user only for now; after the loop it
                    // is moved to a key chosen by the configuration state.
                    String user = rs.getString(i);
                    if (user != null) {
                        cfgLifeCycle.put(Members.user, user.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("OU_NAME")) {
                    String ou = rs.getString(i);
                    if (ou != null) {
                        // The OU is stored inside cfgLifeCycle, not at the top level, so the
                        // shallow merges in getUserList and getUser never combine OUs from
                        // different rows.
                        cfgLifeCycle.put(Members.ou, ou.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REJ_CFG_USER")) {
                    String cfgRejUser = rs.getString(i);
                    if (cfgRejUser != null) {
                        cfgLifeCycle.put(Members.rejUser, cfgRejUser.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REJ_CFG_COMMENT")) {
                    String cfgRejComment = rs.getString(i);
                    if (cfgRejComment != null) {
                        // Comments are kept untrimmed, unlike users and states, so their text is
                        // passed on exactly as stored.
                        cfgLifeCycle.put(Members.rejComment, cfgRejComment);
                    }
                } else
                if (columnName.equalsIgnoreCase("AUTH_STATE")) {
                    String authState = rs.getString(i);
                    if (authState != null) {
                        autLifeCycle.put(Members.state, authState.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("AUTH_USER")) {
                    String autUser = rs.getString(i);
                    if (autUser != null) {
                        autLifeCycle.put(Members.autUser, autUser.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REVOKE_USER")) {
                    String autRevUser = rs.getString(i);
                    if (autRevUser != null) {
                        // The revoke agent is stored under two keys, revUser and reactUser, with
                        // the same trimmed value.
                        autLifeCycle.put(Members.revUser, autRevUser.trim());
                        // also put in reactUser
                        autLifeCycle.put(Members.reactUser, autRevUser.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REVOKE_COMMENT")) {
                    String autRevComment = rs.getString(i);
                    if (autRevComment != null) {
                        autLifeCycle.put(Members.revComment, autRevComment);
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REJ_AUT_USER")) {
                    String autRejUser = rs.getString(i);
                    if (autRejUser != null) {
                        autLifeCycle.put(Members.rejUser, autRejUser.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SC_REJ_AUT_COMMENT")) {
                    String autRejComment = rs.getString(i);
                    if (autRejComment != null) {
                        autLifeCycle.put(Members.rejComment, autRejComment);
                    }
                }
            }

            // Moves the agent user to the key that matches the configuration state: 'IP' gives
            // modUser, 'CO' gives comUser, and 'AP' or no state gives appUser. Any other non-null
            // state leaves no user at all, because remove has already taken it out of the map.
            // Example: LC_STATE 'IP' and AGENT_USER 'u1' leave cfgLifeCycle as {state=IP,
            // modUser=u1}.
            String user = (String) cfgLifeCycle.remove(Members.user);
            if (user != null) {
                String state = (String) cfgLifeCycle.get(Members.state);
                if (state != null && !"AP".equals(state)) {
                    if ("IP".equals(state)) {
                        // modUser
                        cfgLifeCycle.put(Members.modUser, user);
                    } else if ("CO".equals(state)) {
                        // comUser
                        cfgLifeCycle.put(Members.comUser, user);
                    }
                } else {
                    // state "AP" or none -> appUser
                    cfgLifeCycle.put(Members.appUser, user);
                }
            }

            // The returned row always has cfgLifeCycle and autLifeCycle maps; every other member
            // depends on non-NULL columns.
            return row;
        }
    }

    /** result set mapper: role data */
    protected class RoleDataMapper implements ResultSetMapper<Map<JsonMemberKey, Object>> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        @SuppressWarnings("unchecked")
        public Map<JsonMemberKey, Object> map(ResultSet rs) throws SQLException {
            // Maps one row of the role queries. The role name, description and XST_STATE go to the
            // top level, the configuration state and rejection data into cfgLifeCycle, and the
            // role-to-type relation (levels, state, type, patterns) into an accessRights map with
            // string keys. The mapper is used for TEMPLATE_SELECT_ROLES, both description
            // templates and the comment template, so most branches fire only for the role data
            // query.
            Map<JsonMemberKey, Object> row = new HashMap<JsonMemberKey, Object>();

            //cfgLifeCycle
            Map<JsonMemberKey, Object> cfgLifeCycle = new HashMap<JsonMemberKey, Object>(2);
            row.put(Members.cfgLifeCycle, cfgLifeCycle);

            //access rights
            Map<String, String> accessRights = new HashMap<String, String>(5);
            // As in AoSecDataMapper, this per-row map holds one relation. getRoleList and getRole
            // gather these maps into a list and hand that list to cleanUpAccessRights.
            row.put(Members.accessRights, accessRights);

            String name = null;
            String namePattern = null;
            String attrPattern = null;
            // The counts start at 0, so rows from queries without the coverage columns
            // (descriptions, comments) end up with isInUse 'N'.
            int userRoleCount = 0;
            int groupRoleCount = 0;
            int namePatternLen = -1;
            int attrPatternLen = -1;

            //get meta data and number of columns
            ResultSetMetaData meta = rs.getMetaData();
            int columns = meta.getColumnCount();

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String columnName = meta.getColumnLabel(i);
                if (columnName.equalsIgnoreCase("RO_NAME")) {
                    String group = rs.getString(i);
                    if (group != null) {
                        // RO_NAME is the only source of the name member; getRoleList and getRole
                        // merge rows of one role through it.
                        row.put(Members.name, group.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("RO_DESCRIPTION")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        row.put(Members.description, value);
                    }
                } else
                if (columnName.equalsIgnoreCase("XST_STATE")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        // XST_STATE holds the query's X_LCSTAT value at the top level, separate
                        // from the cfgLifeCycle state taken from LC_STATE.
                        row.put(Members.xstState, value.trim());
                    }
                } else
                // uro/rgr coverage
                if (columnName.equalsIgnoreCase("URO_COVERAGE")) {
                    // URO_COVERAGE counts user-role relations at their latest level where either
                    // the user token is 'A' and the relation X_LCSTAT is not 'D', or the user
                    // token is 'B' and the user and relation levels match. RGR_COVERAGE counts
                    // role-group relations by the same pattern.
                    userRoleCount = rs.getInt(i);
                } else
                if (columnName.equalsIgnoreCase("RGR_COVERAGE")) {
                    groupRoleCount = rs.getInt(i);
                } else
                // role data
                if (columnName.equalsIgnoreCase("LC_STATE")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.state, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("AGENT_USER")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        name = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("REJ_USER")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.rejUser, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SCOM_COMMENT")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.rejComment, value);
                    }
                // role-to-type relation data
                } else
                if (columnName.equalsIgnoreCase("RO_LEVEL")) {
                    // RO_LEVEL is stored as a string under roleLevel, and RR_LEVEL under level.
                    // cleanUpAccessRights compares the two strings to find relations on the role's
                    // own latest level. A NULL RR_LEVEL, from a role with no relation row, reads
                    // as '0'.
                    accessRights.put("roleLevel", String.valueOf(rs.getInt(i)));
                } else
                if (columnName.equalsIgnoreCase("RR_LEVEL")) {
                    accessRights.put("level", String.valueOf(rs.getInt(i)));
                } else
                if (columnName.equalsIgnoreCase("RR_STATE")) {
                    String state = rs.getString(i);
                    if (state != null) {
                        // The relation state is stored untrimmed; cleanUpAccessRights compares it
                        // with 'D' without regard to case.
                        accessRights.put("state", state);
                    }
                } else
                if (columnName.equalsIgnoreCase("CT_NAME")) {
                    String type = rs.getString(i);
                    if (type != null) {
                        accessRights.put("type", type);
                    }
                } else
                if (columnName.equalsIgnoreCase("CO_NAME_PATTERN")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        namePattern = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("CO_PATTERN_LEN")) {
                    namePatternLen = rs.getInt(i);
                } else
                if (columnName.equalsIgnoreCase("CTA_NAME_PATTERN")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        attrPattern = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("CTA_PATTERN_LEN")) {
                    attrPatternLen = rs.getInt(i);
                }
            }

            // set isInUse
            if (userRoleCount > 0 || groupRoleCount > 0) {
                // isInUse is 'Y' when at least one user or one role group refers to the role.
                // Example: URO_COVERAGE 0 and RGR_COVERAGE 2 give 'Y'; both 0 give 'N'.
                row.put(Members.isInUse, "Y");
            } else {
                row.put(Members.isInUse, "N");
            }

            // The agent user is placed as in UserDataMapper: 'IP' gives modUser, 'CO' gives
            // comUser, 'AP' or no state gives appUser, and any other state gets no user. The agent
            // was kept in a local rather than in the map, so nothing has to be removed first.
            if (name != null) {
                String state = (String) cfgLifeCycle.get(Members.state);
                if (state != null && !"AP".equals(state)) {
                    if ("IP".equals(state)) {
                        // modUser
                        cfgLifeCycle.put(Members.modUser, name);
                    } else if ("CO".equals(state)) {
                        // comUser
                        cfgLifeCycle.put(Members.comUser, name);
                    }
                } else {
                    // state "AP" or none -> appUser
                    cfgLifeCycle.put(Members.appUser, name);
                }
            }
            // The pattern rules match AoSecDataMapper: -1 keeps the pattern, 0 yields '*', and any
            // other length appends '*'.
            if (namePattern != null) {
                if (namePatternLen == -1) {
                    accessRights.put("name", namePattern);
                } else {
                    if (namePatternLen == 0) {
                        accessRights.put("name", "*");
                    } else {
                        accessRights.put("name", new StringBuilder().append(namePattern).append('*').toString());
                    }
                }
            }
            if (attrPattern != null) {
                if (attrPatternLen == -1) {
                    accessRights.put("attr", attrPattern);
                } else {
                    if (attrPatternLen == 0) {
                        accessRights.put("attr", "*");
                    } else {
                        accessRights.put("attr", new StringBuilder().append(attrPattern).append('*').toString());
                    }
                }
            }

            return row;
        }
    }

    /** result set mapper: role group data */
    protected class RoleGroupDataMapper implements ResultSetMapper<Map<JsonMemberKey, Object>> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        @SuppressWarnings("unchecked")
        public Map<JsonMemberKey, Object> map(ResultSet rs) throws SQLException {
            // Maps one row of the role group queries. The group name, description, XST_STATE and
            // isInUse go to the top level, the group's configuration data into cfgLifeCycle, and
            // one contained role (name and relation state) into the nested roles map.
            // getRoleGroupList and getRoleGroup replace that member with a list and append each
            // row's role map to it.
            Map<JsonMemberKey, Object> row = new HashMap<JsonMemberKey, Object>();

            //cfgLifeCycle
            Map<JsonMemberKey, Object> cfgLifeCycle = new HashMap<JsonMemberKey, Object>(2);
            row.put(Members.cfgLifeCycle, cfgLifeCycle);

            //roles
            Map<JsonMemberKey, Object> roles = new HashMap<JsonMemberKey, Object>(2);
            // The roles map holds at most one role, since each query row carries one RO_NAME; the
            // member name refers to the list the callers build from these maps.
            row.put(Members.roles, roles);

            String name = null;

            //get meta data and number of columns
            ResultSetMetaData meta = rs.getMetaData();
            int columns = meta.getColumnCount();

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String columnName = meta.getColumnLabel(i);
                if (columnName.equalsIgnoreCase("RG_NAME")) {
                    String group = rs.getString(i);
                    if (group != null) {
                        row.put(Members.name, group.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("RG_DESCRIPTION")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        row.put(Members.description, value);
                    }
                } else
                if (columnName.equalsIgnoreCase("XST_STATE")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        row.put(Members.xstState, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("URG_COVERAGE")) {
                    // Unlike RoleDataMapper, isInUse is set only when a URG_COVERAGE column
                    // exists, so rows from the description and comment queries carry no isInUse
                    // member. Any positive count gives 'Y'.
                    if (rs.getInt(i) > 0) {
                        row.put(Members.isInUse, "Y");
                    } else {
                        row.put(Members.isInUse, "N");
                    }
                } else
                // role group data
                if (columnName.equalsIgnoreCase("LC_STATE")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.state, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("AGENT_USER")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        // The agent is kept in a local and placed after the loop according to the
                        // LC_STATE read in the same row.
                        name = value.trim();
                    }
                } else
                if (columnName.equalsIgnoreCase("REJ_USER")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.rejUser, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("SCOM_COMMENT")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        cfgLifeCycle.put(Members.rejComment, value);
                    }
                // role-to-group relation data
                } else
                if (columnName.equalsIgnoreCase("RO_NAME")) {
                    // RO_NAME is NULL when the group has no relation that joins to an active role;
                    // the role map then lacks a name and the callers skip it.
                    String value = rs.getString(i);
                    if (value != null) {
                        roles.put(Members.name, value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("RRO_STATE")) {
                    String value = rs.getString(i);
                    if (value != null) {
                        // RRO_STATE holds the relation X_LCSTAT only when the group row is at the
                        // relation's level and has token 'B'; otherwise the query supplies '-'.
                        roles.put(Members.state, value.trim());   
                    }
                }
            }

            // The same state-driven placement of the agent user as in the other mappers: modUser
            // for 'IP', comUser for 'CO', appUser for 'AP' or no state.
            if (name != null) {
                String state = (String) cfgLifeCycle.get(Members.state);
                if (state != null && !"AP".equals(state)) {
                    if ("IP".equals(state)) {
                        // modUser
                        cfgLifeCycle.put(Members.modUser, name);
                    } else if ("CO".equals(state)) {
                        // comUser
                        cfgLifeCycle.put(Members.comUser, name);
                    }
                } else {
                    // state "AP" or none -> appUser
                    cfgLifeCycle.put(Members.appUser, name);
                }
            }

            return row;
        }
    }

    /** result set mapper: assignement data */
    protected class AssignmentDataMapper implements ResultSetMapper<Assignment> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        public Assignment map(ResultSet rs) throws SQLException {
            //assignment
            Assignment result = new Assignment();

            //get meta data and number of columns
            ResultSetMetaData meta = rs.getMetaData();
            // Builds one Assignment per row from USR_ID, RO_NAME or RG_NAME, OU_NAME and the
            // relation state. The role query and the role group query each select only one of the
            // two name columns, so the other stays unset.
            int columns = meta.getColumnCount();

            // lcState starts out empty, so the 'AP' test in the REL_ENTITY_STATE branch fails
            // until LC_STATE has been read. The queries list REL_ENTITY_STATE before LC_STATE, so
            // the LC_STATE branch does the override there; with both checks the outcome is the
            // same in either column order.
            String lcState = "";

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String columnName = meta.getColumnLabel(i);
                // Every column is read as a string up front, including columns that no branch
                // uses.
                String value = rs.getString(i);
                if (columnName.equalsIgnoreCase("USR_ID")) {
                    if (value != null) {
                        result.setUser(value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("RO_NAME")) {
                    if (value != null) {
                        result.setRole(value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("RG_NAME")) {
                    if (value != null) {
                        result.setRoleGroup(value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("OU_NAME")) {
                    if (value != null) {
                        result.setOu(value.trim());
                    }
                } else
                if (columnName.equalsIgnoreCase("REL_ENTITY_STATE")) {
                    if (value != null) {
                        String state = value.trim();
                        // Example: REL_ENTITY_STATE 'C' with LC_STATE 'IP' gives state 'C'; with
                        // LC_STATE 'AP' the state becomes '-', which cleanUpAssignments ranks
                        // above 'C'.
                        if ("AP".equals(lcState)) {
                            state = "-";
                        }
                        result.setState(state);
                    }
                } else
                if (columnName.equalsIgnoreCase("LC_STATE")) {
                    if (value != null) {
                        lcState = value.trim();
                        if ("AP".equals(lcState)) {
                            // This also sets '-' when REL_ENTITY_STATE was NULL and left the state
                            // unset.
                            result.setState("-");
                        }
                    }
                }
            }

            return result;
        }
    }

    /** result set mapper: string lists */
    protected class StringListMapper implements ResultSetMapper<List<String>> {

        /**
         * {@inheritDoc}
         *
         * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler.ResultSetMapper#map(java.sql.ResultSet)
         */
        public List<String> map(ResultSet rs) throws SQLException {
            // Returns the non-NULL column values of a row in column order, trimmed. NULL columns
            // are skipped rather than kept as gaps, so positions shift: a row with OU_UID 'x' and
            // a NULL OU_NAME yields a one-element list.
            List<String> result = new ArrayList<String>();

            //get meta data and number of columns
            int columns = rs.getMetaData().getColumnCount();

            //iterate through columns
            for (int i = 1; i <= columns; i++) {
                String value = rs.getString(i);
                if (value != null) {
                    result.add(value.trim());
                }
            }

            return result;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.ibm.dnp.ado.web.AbstractDatabaseHandler#AbstractDatabaseHandler(javax.sql.DataSource, java.lang.String)
     */
    public SecurityDatabaseHandler(DataSource datasource, String schema)
            throws DatabaseException {
        // Every template later receives the inherited schema as its first format argument, so all
        // table names are qualified with it.
        super(datasource, schema);
        // Requests Connection.TRANSACTION_READ_UNCOMMITTED, the JDBC level at which reads may see
        // changes of other transactions that are not yet committed, so results can include data
        // that is later rolled back.
        setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    }

    /**
     * Retrieve all ADO-related security information for the given user name.
     *
     * @param name the user name
     * @return the full set of access relevant information
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, Map<JsonMemberKey, Object>> getAoSecData(String name)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getAoSecData", new Object[]{name});

        // Groups the access-rights rows of one user by OU and role. The key is ou + ':' + role,
        // for example 'X:DniUA'. Each value is a copy of the first row for that key, with its
        // accessRights member replaced by a list of the rights from all rows with that key.
        // Returns null, not an empty map, when the query yields no rows.
        Map<String, Map<JsonMemberKey, Object>> result = null;
        Map<JsonMemberKey, Object> row = null;

        // One parameter matches the single user placeholder of
        // TEMPLATE_SELECT_AOSEC_ACCESS_RIGHTS.
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);

        //parameter checks
        IllegalArgumentException exception = null;
        // Only null is rejected; any other string, including an empty one, is bound to the query
        // unchanged.
        if (name == null) {
            exception = new IllegalArgumentException("name must not be null");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getAoSecData", exception);
            throw exception;
        }

        //set the user name parameter
        parameters.add(new SqlParameter(name, Types.CHAR));

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(String.format(TEMPLATE_SELECT_AOSEC_ACCESS_RIGHTS, schema), parameters, new AoSecDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            // The query returns one row per OU and role of the user, and one per type relation of
            // that role, limited to the DniUA role or the DnpAoSec type; this map collapses them.
            result = new HashMap<String, Map<JsonMemberKey, Object>>();

            //iterate through the list, merge access rights
            for (Map<JsonMemberKey, Object> value : values) {
                // String concatenation turns a NULL ou into the text 'null', so such rows still
                // group under a key like 'null:DniUA'.
                String key = value.get(Members.ou) + ":" + value.get(Members.role);
                row = result.get(key);
                if (row == null) {
                    // The copy is shallow, but it gets its own accessRights member. The first
                    // row's own right is not lost: like every other row's, it is appended to the
                    // new list just below.
                    row = new HashMap<JsonMemberKey, Object>(value);

                    //new access rights list, prepare for add's
                    List<Map<String, String>> accessRights = new ArrayList<Map<String, String>>();
                    row.put(Members.accessRights, accessRights);

                    result.put(key, row);
                }
                Map<String, String> accessRight = (Map<String, String>) value.get(Members.accessRights);
                // Rights without a type come from rows where the type join found nothing, such as
                // a DniUA row with no matching active type. They are skipped, so an entry's list
                // may stay empty.
                if (accessRight != null && accessRight.containsKey("type")) {
                    ((List<Map<String, String>>)row.get(Members.accessRights)).add(accessRight);
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getAoSecData", result);

        // In each value, accessRights is now a List of maps with keys type, name and attr, not the
        // single map the mapper produced.
        return result;
    }

    /**
     * Retrieve the users assigned within the given set of ous.
     *
     * @param ouList the set of ous
     * @param byRole <code>true</code> if users with the DniUA role shall be included
     * regardless of their ous
     * @return the user data by user name
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, Map<JsonMemberKey, Object>> getUserList(Set<String> ouList, boolean byRole)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getUserList", new Object[]{ouList, byRole});

        // Returns the users that have a relation in one of the given OUs, keyed by trimmed user
        // name, or null when no rows match. The SQL unions role and role-group relations. Its
        // inner table picks each user at the highest user level whose latest relation per OU and
        // role (or group) is not in 'D'. The outer joins then return every relation at that level,
        // whatever its OU.
        Map<String, Map<JsonMemberKey, Object>> result = null;
        Map<JsonMemberKey, Object> row = null;
        String query = null;

        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        //parameter checks
        IllegalArgumentException exception = null;
        // A null set and an empty set are rejected separately; with an empty set the IN list of
        // the query would hold no placeholder.
        if (ouList == null) {
            exception = new IllegalArgumentException("ouList must not be null");
        } else if (ouList.size() == 0){
            exception = new IllegalArgumentException("ouList must not be empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getUserList", exception);
            throw exception;
        }

        // Appends one '?,' per OU and adds the OU parameter in the same iteration, so placeholders
        // and values stay in step.
        StringBuilder ouNameBuilder = new StringBuilder();
        for (String ouName : ouList) {
            ouNameBuilder.append("?,");
            parameters.add(new SqlParameter(ouName, Types.CHAR));
        }
        // The length check only guards removal of the trailing comma; the set is known to be
        // non-empty at this point.
        if (ouNameBuilder.length() > 0) {
            ouNameBuilder.setLength(ouNameBuilder.length()-1);
        }
        // ouNames fills %2$s in both halves of the UNION, and the parameter list is doubled
        // afterwards to match. For OUs A and B, the statement has four placeholders, bound to A,
        // B, A, B.
        String ouNames = ouNameBuilder.toString();

        // use with or without the DniUA-specific part
        String role1 = "";
        // byRole selects the template whose role half also admits users holding the DniUA role in
        // any OU; the role-group half is the same in both templates. role1 is empty, so %3$s adds
        // no condition.
        if (byRole) {
            query = String.format(TEMPLATE_SELECT_USERS_DNIUA, schema, ouNames, role1);
        } else {
            query = String.format(TEMPLATE_SELECT_USERS, schema, ouNames, role1);
        }

        // add for the second part of the UNION select
        parameters.addAll(new ArrayList<SqlParameter>(parameters));

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new UserDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            // UNION drops rows that are identical across the halves, but a user still yields
            // several rows when relations span several OUs or the joined comment users differ.
            result = new HashMap<String, Map<JsonMemberKey, Object>>();

            //iterate through the list, merge role and ou tags
            for (Map<JsonMemberKey, Object> value : values) {
                // Rows without a USR_ID have no name and are dropped.
                String userName = (String) value.get(Members.name);
                if (userName != null) {
                    // The merge is shallow: a later row only fills top-level members that are
                    // still null in the kept row. Every row has non-null cfgLifeCycle and
                    // autLifeCycle maps, so those come entirely from the first row seen. For a
                    // user in OUs A and B, the OU reported is that of whichever row the database
                    // returned first.
                    if (result.containsKey(userName)) {
                        row = result.get(userName);

                        //find not present members and add them to the resulting row
                        for (JsonMemberKey key : value.keySet()) {
                            if( row.get( key ) == null && value.get( key ) != null ) {
                                row.put(key, value.get(key));
                            }
                        }
                    } else {
                        // The mapped row itself is stored, not a copy, so later merges change it
                        // in place.
                        result.put(userName, value);
                    }
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getUserList", result);

        return result;
    }

    /**
     * Retrieve the given set of tags associated with the given user and ou list.
     *
     * @param userName the user name
     * @param ouList the set of ous
     * @param byRole <code>true</code> if users with the DniUA role shall be included
     * regardless of their ous
     * @return the full set of access relevant information
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<JsonMemberKey, Object> getUser(String userName, Set<String> ouList, boolean byRole)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getUser", new Object[]{userName, ouList, byRole});

        // Returns the merged data of one user within the given OUs, or null when the user has no
        // row there. Two queries run: the UNION user query restricted to this user, then the
        // comment query, whose rejection and revoke comments are copied into the result's
        // lifecycle maps.
        Map<JsonMemberKey, Object> result = null;
        String query = null;

        // The main query's list receives the OUs, then the user, then that whole sequence again
        // for the second UNION half; subParameters holds only the user, for the comment query.
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(4);
        List<SqlParameter> subParameters = new ArrayList<SqlParameter>(1);

        //parameter checks
        IllegalArgumentException exception = null;
        // The checks stop at the first failure, so a null userName is reported even when ouList is
        // also null.
        if (userName == null) {
            exception = new IllegalArgumentException("userId must not be null");
        } else if (ouList == null) {
            exception = new IllegalArgumentException("ouList must not be null");
        } else if (ouList.size() == 0){
            exception = new IllegalArgumentException("ouList must not be empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getUser", exception);
            throw exception;
        }

        // One '?' per OU, with parameters added in the same order, as in getUserList.
        StringBuilder ouNameBuilder = new StringBuilder();
        for (String ouName : ouList) {
            ouNameBuilder.append("?,");
            parameters.add(new SqlParameter(ouName, Types.CHAR));
        }
        if (ouNameBuilder.length() > 0) {
            ouNameBuilder.setLength(ouNameBuilder.length() - 1);
        }
        String ouNames = ouNameBuilder.toString();

        // restrict the queries to the given user id
        String userQuery = "AND U.USR_ID = ?";

        // use with or without the DniUA-specific part
        if (byRole) {
            // userQuery goes into %3$s of both UNION halves, inside the nested table where U is
            // the user alias, so each half needs one extra parameter after its OU placeholders.
            query = String.format(TEMPLATE_SELECT_USERS_DNIUA, schema, ouNames, userQuery);
        } else {
            query = String.format(TEMPLATE_SELECT_USERS, schema, ouNames, userQuery);
        }

        // needs a second set of parameters
        // first add user id at the end of ou-list
        parameters.add(new SqlParameter(userName, Types.CHAR));
        // The parameter order must follow the placeholders. Each half has its OU placeholders and
        // then the user one, so the list is [A, B, user] and becomes [A, B, user, A, B, user]
        // after duplication. The comment query only has the user placeholder and uses
        // subParameters.
        subParameters.add(new SqlParameter(userName, Types.CHAR));
        // then again a second list for the second select
        parameters.addAll(new ArrayList<SqlParameter>(parameters));

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new UserDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            // Only the first two rows are merged, shallowly as in getUserList. Further rows, from
            // other OUs or relations, are not read, and the nested lifecycle maps come from the
            // first row.
            result = values.get(0);
            if (values.size() > 1) {
                Map<JsonMemberKey, Object> otherRow = values.get(1);
                //find not present members and add them to the resulting row
                for (JsonMemberKey key : otherRow.keySet()) {
                    if( result.get( key ) == null && otherRow.get( key ) != null ) {
                        result.put(key, otherRow.get(key));
                    }
                }
            }
        }

        // execute the query, get the data as simple JSON-ready maps - now take the comments
        query = String.format(TEMPLATE_SELECT_USERS_COMMENTS, schema, userQuery);
        // TEMPLATE_SELECT_USERS_COMMENTS reads the user at its highest level with a non-null token
        // and joins the three status comments. UserDataMapper stores them as
        // cfgLifeCycle.rejComment, autLifeCycle.revComment and autLifeCycle.rejComment.
        values = select(query, subParameters, new UserDataMapper());

        //transform the data - now merge comments
        if (result != null && values != null && values.size() > 0) {
            //merge the comments of the first row
            Map<JsonMemberKey, Object> lifeCycle = (Map<JsonMemberKey, Object>) values.get(0).get(Members.cfgLifeCycle);
            // The comment row's lifecycle maps contain only comments, because the comment query
            // selects no state or user columns; each comment found overwrites the result's value
            // under the same key.
            Map<JsonMemberKey, Object> resultLifeCycle =
                (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            if (lifeCycle != null && resultLifeCycle != null) {
                if (lifeCycle.containsKey(Members.rejComment)) {
                    resultLifeCycle.put(Members.rejComment, lifeCycle.get(Members.rejComment));
                }
            }

            // For the authorisation lifecycle, both the rejection comment and the revoke comment
            // are copied when present.
            lifeCycle = (Map<JsonMemberKey, Object>) values.get(0).get(Members.autLifeCycle);
            resultLifeCycle = (Map<JsonMemberKey, Object>) result.get(Members.autLifeCycle);
            if (lifeCycle != null && resultLifeCycle != null) {
                if (lifeCycle.containsKey(Members.rejComment)) {
                    resultLifeCycle.put(Members.rejComment, lifeCycle.get(Members.rejComment));
                }
                if (lifeCycle.containsKey(Members.revComment)) {
                    resultLifeCycle.put(Members.revComment, lifeCycle.get(Members.revComment));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getUser", result);

        return result;
    }

    /**
     * Retrieve all ADO-specific roles.
     *
     * @return the full set of access relevant information
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, Map<JsonMemberKey, Object>> getRoleList()
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRoleList");

        // Returns all roles keyed by name, or null when there are none. The first query yields one
        // row per role and per type relation at or below the role's latest level. Rows are merged
        // into one entry per role with a list of rights, the latest descriptions are attached, and
        // each list is then reduced by cleanUpAccessRights using the role's lifecycle state.
        Map<String, Map<JsonMemberKey, Object>> result = null;
        Map<JsonMemberKey, Object> row = null;
        String values1Query = null;
        String values2Query = null;

        // An empty %2$s applies no name filter. The singular description template returns only the
        // latest level, so the list carries one plain description per role, unlike getRole.
        values1Query = String.format(TEMPLATE_SELECT_ROLES, schema, "");
        values2Query = String.format(TEMPLATE_SELECT_ROLES_DESCRIPTION, schema, "");

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(values1Query, null, new RoleDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            result = new HashMap<String, Map<JsonMemberKey, Object>>();

            //iterate through the list, merge data for one role
            for (Map<JsonMemberKey, Object> value : values) {
                // Rows without a role name are skipped.
                String roleName = (String) value.get(Members.name);
                if (roleName != null) {
                    row = result.get(roleName);
                    if (row == null) {
                        // The shallow copy gets its own accessRights list; the first row's right
                        // is appended to it below like every other row's.
                        row = new HashMap<JsonMemberKey, Object>(value);

                        //new access rights list, prepare for add's
                        List<Map<String, String>> accessRights = new ArrayList<Map<String, String>>();
                        row.put(Members.accessRights, accessRights);

                        result.put(roleName, row);
                    }
                    Map<String, String> accessRight = (Map<String, String>) value.get(Members.accessRights);
                    // A role without any type relation still gets an entry, with an empty list,
                    // because the copy is made before this check.
                    if (accessRight != null && accessRight.containsKey("type")) {
                        ((List<Map<String, String>>)row.get(Members.accessRights)).add(accessRight);
                    }
                }
            }
        }

        // execute the query, get the data as simple JSON-ready maps - now take the descriptions
        values = select(values2Query,null, new RoleDataMapper());

        //transform the data - now merge descriptions by matching names
        if (result != null && values != null && values.size() > 0) {
            //iterate through the list, merge rows by matching names
            for (Map<JsonMemberKey, Object> value : values) {
                String roleName = (String) value.get(Members.name);
                if (roleName != null) {
                    row = result.get(roleName);
                    // Descriptions of names missing from the first result are ignored, and the
                    // description is stored as a plain string.
                    if (row != null && value.containsKey(Members.description)) {
                        row.put(Members.description, value.get(Members.description));
                    }
                }
            }
        }

        // clean up
        if (result != null) {
            for (String role : result.keySet()) {
                // Each role row has a cfgLifeCycle map, as RoleDataMapper adds one to every row
                // and the copy keeps it. Its state, which may be null, decides which rights
                // survive the cleanup.
                row = result.get(role);
                //life cycle
                @SuppressWarnings("unchecked")
                Map<JsonMemberKey, Object> lifeCycle =
                    (Map<JsonMemberKey, Object>) row.get(Members.cfgLifeCycle);
                //access rights
                List<Map<String, String>> rights = (List<Map<String, String>>) row.remove(Members.accessRights);
                // The raw list was removed before the cleaned list is put back, so the member ends
                // up holding only the cleaned list.
                if (rights != null) {
                    String state = (String) lifeCycle.get(Members.state);
                    row.put(Members.accessRights, cleanUpAccessRights(rights, state));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRoleList", result);

        return result;
    }

    /**
     * Retrieve all data related to the given role name.
     *
     * @param roleName the role name
     * @return the full set of access relevant information
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<JsonMemberKey, Object> getRole(String roleName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRole", new Object[]{roleName});

        // Returns one role with its rights, description and rejection comment, or null when the
        // name matches no role. Three queries share the single name parameter: role data, the two
        // most recent descriptions, and the comment. The later two only enrich a result built by
        // the first.
        Map<JsonMemberKey, Object> result = null;

        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);

        //parameter checks
        IllegalArgumentException exception = null;
        // Only null is rejected; an unknown name leads to a null result.
        if (roleName == null) {
            exception = new IllegalArgumentException("name must not be null");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getRole", exception);
            throw exception;
        }

        //set the role name parameter
        parameters.add(new SqlParameter(roleName, Types.CHAR));

        // query 1: get the role data
        String query = String.format(TEMPLATE_SELECT_ROLES, schema, "AND RO.RO_NAME = ?");

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new RoleDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            //iterate through the list, merge data for one role
            for (Map<JsonMemberKey, Object> value : values) {
                // The first row seeds the result; later rows only add their right. The role
                // columns, coverage counts and lifecycle values are the same in every row of one
                // role, so taking them from the first row loses nothing.
                if (result == null) {
                    result = new HashMap<JsonMemberKey, Object>(value);

                    //new access rights list, prepare for adds
                    List<Map<String, String>> accessRights = new ArrayList<Map<String, String>>();
                    result.put(Members.accessRights, accessRights);
                }
                Map<String, String> accessRight = (Map<String, String>) value.get(Members.accessRights);
                if (accessRight != null && accessRight.containsKey("type")) {
                    ((List<Map<String, String>>) result.get(Members.accessRights)).add(accessRight);
                }
            }
        }

        // query 2: get the role description
        query = String.format(TEMPLATE_SELECT_ROLES_DESCRIPTIONS, schema, "AND RO.RO_NAME = ?");

        //execute the query, get the data as simple JSON-ready maps
        values = select(query, parameters, new RoleDataMapper());

        //transform the data: add description
        if (result != null && values != null && values.size() >= 1) {
            // TEMPLATE_SELECT_ROLES_DESCRIPTIONS returns the rows at the latest level and the
            // level below, ascending by level. Row 0 is therefore the older description and row 1
            // the latest; when only one level exists, row 0 is that latest level.
            String currentDescription = null;
            String pendingDescription = null;

            String state = null;

            Map<JsonMemberKey, Object> lifeCycle = (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            if (lifeCycle != null && lifeCycle.containsKey(Members.state)) {
                state = (String) lifeCycle.get(Members.state);
            }
            // A missing state counts as 'AP', which suppresses the split into current and pending.
            if (state == null) {
                state = "AP";
            }   

            currentDescription = (String) values.get(0).get(Members.description);

            if (values.size() >= 2) {
                pendingDescription =  (String) values.get(1).get(Members.description);
            }

            // determine, if we need current and pending -> yes if not in AP and both not null and not equal
            if (currentDescription != null && pendingDescription != null && !currentDescription.equals(pendingDescription)
                    && !state.equals("AP")) {
                // Both descriptions are shown only when the role is not in 'AP' and they differ.
                // Example: state 'IP' with level 3 'Old' and level 4 'New' gives {current: Old,
                // pending: New}. The same data with state 'AP' gives the plain string 'Old', since
                // the else branch prefers row 0.
                Map<JsonMemberKey, Object> descMap = new HashMap<JsonMemberKey, Object>();
                descMap.put(Members.current, currentDescription);
                descMap.put(Members.pending, pendingDescription);     
                result.put(Members.description, descMap);
            } else {
                if (currentDescription != null) {
                    result.put(Members.description, currentDescription);
                } else if (pendingDescription != null) {
                    result.put(Members.description, pendingDescription);
                }
            }
        }

        // query 3: get the comment data
        query = String.format(TEMPLATE_SELECT_ROLES_COMMENT, schema, "AND RO.RO_NAME = ?");
        //execute the query, get the data as simple JSON-ready maps
        values = select(query, parameters, new RoleDataMapper());

        //transform the data - now merge comments
        if (result != null && values != null && values.size() > 0) {
            //get the row...
            Map<JsonMemberKey, Object> firstValue = values.get(0);

            // life cycle map
            Map<JsonMemberKey, Object> firstLifeCycle = (Map<JsonMemberKey, Object>) firstValue.get(Members.cfgLifeCycle);
            // Only the first comment row is used, and only its rejection comment, which goes into
            // the result's cfgLifeCycle under rejComment.
            Map<JsonMemberKey, Object> resultLifeCycle =
                (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            if (firstLifeCycle != null && resultLifeCycle != null) {
                if (firstLifeCycle.containsKey(Members.rejComment)) {
                    resultLifeCycle.put(Members.rejComment, firstLifeCycle.get(Members.rejComment));
                }
            }
        }

        // clean-up
        if (result != null) {
            //life cycle
            Map<JsonMemberKey, Object> lifeCycle =
                (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            //access rights
            List<Map<String, String>> rights = (List<Map<String, String>>) result.remove(Members.accessRights);
            // The cleanup runs last, after description and comment are merged, and uses the role's
            // configuration state.
            if (rights != null) {
                String state = (String) lifeCycle.get(Members.state);
                result.put(Members.accessRights, cleanUpAccessRights(rights, state));
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRole", result);

        return result;
    }

    /**
     * Clean up access rights data:
     * <ul>
     * <li>keep only the highest level for each combination of type, name and attr
     * <li>drop entries in state D unless the role is not approved and the entry is on the role level
     * <li>keep the state only for entries on the role level of a not approved role, otherwise set it to "-"
     * <li>purge the level information
     * </ul>
     *
     * @param accessRights the list of access rights
     * @param state the life cycle state of the role; <code>null</code> is treated as approved
     * @return the list of clean-up results, never <code>null</code>
     */
    protected List<Map<String, String>> cleanUpAccessRights(List<Map<String, String>> accessRights, String state) {
        //trace entering
        LOGGER.entering(CLAZZ, "cleanUpAccessRights", new Object[]{accessRights, state});

        // Two passes over the rights. The first finds the highest level for each key made of type,
        // name and attr; the second keeps only the entries at that level and filters them by
        // state. Entries are changed in place: kept ones lose roleLevel and level, and their state
        // may be overwritten, so the caller's maps are modified.
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        Map<String, Integer> max = new HashMap<String, Integer>();

        //iterate through the access rights list, merge highest level for type / name pattern / attr pattern combinations
        for (Map<String, String> accessRight : accessRights) {
            // The key joins the three values with ':', and a missing member shows as 'null'.
            // Example: type 'T', name 'ABC*' and no attr give 'T:ABC*:null'. Rights that differ
            // only in level or state share a key.
            String key = new StringBuilder().append(accessRight.get("type")).append(':').
                append(accessRight.get("name")).append(':').
                append(accessRight.get("attr")).toString();
            // RoleDataMapper fills level with String.valueOf of RR_LEVEL, so parsing it back
            // yields the original integer.
            Integer level = Integer.valueOf(accessRight.get("level"));
            Integer check = max.get(key);
            // The comparison is numeric, so level 10 beats level 9 even though '10' sorts before
            // '9' as text.
            if (level != null && (check == null || check.compareTo(level) < 0)) {
                max.put(key, level);
            }
        }

        // As in the lifecycle mapping, a null state counts as 'AP'.
        boolean approved = (state == null || "AP".equals(state));

        //iterate through the access rights list again, clean-up and remove...
        for (Map<String, String> accessRight : accessRights) {
            String key = new StringBuilder().append(accessRight.get("type")).append(':').
                append(accessRight.get("name")).append(':').
                append(accessRight.get("attr")).toString();
            Integer level = Integer.valueOf(accessRight.get("level"));
            Integer check = max.get(key);

            // Only entries at their key's highest level pass; older levels of the same right are
            // dropped.
            if (check != null && level != null && check.equals(level)) {
                // aD marks a relation in state D; rl marks a relation on the role's own latest
                // level, found by comparing two strings that both come from String.valueOf.
                boolean aD = "D".equalsIgnoreCase(accessRight.get("state"));
                boolean rl = accessRight.get("roleLevel").equals(accessRight.get("level"));
                // Keep rule: any state other than D, or D on the role level of a role that is not
                // in 'AP'. Example with roleLevel '5': an entry at level 5 in state D is kept for
                // role state 'IP' but dropped for 'AP'; a D entry whose highest level is 4 is
                // dropped either way.
                if (!aD || (rl && !approved)) {
                    // remove role level and level
                    accessRight.remove("roleLevel");
                    accessRight.remove("level");
                    // State rule: the relation state survives only on the role level of a role not
                    // in 'AP'; every other kept entry gets '-'. Example: a non-D entry at level 4
                    // under roleLevel '5' ends up with state '-'.
                    if (!rl || approved) {
                        // no pending change on the role level -> no status
                        accessRight.put("state", "-");
                    }
                    // add to result
                    result.add(accessRight);
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "cleanUpAccessRights", result);

        // Entries keep their input order, and two entries with the same key at the same highest
        // level both remain.
        return result;
    }

    /**
     * Determine the set of pending assignments.
     *
     * @param assignments the set of persisted assignments
     * @return the set of pending assignments
     */
    protected Set<Assignment> cleanUpAssignments(List<Assignment> assignments) {
        //trace entering
        LOGGER.entering(CLAZZ, "cleanUpAssignments", assignments);

        // Reduces the rows to one Assignment per user, OU, role and role group, keeping the
        // strongest state, ranked D over '-' over C. contains and remove work through the
        // TreeSet's ordering, so a probe built with new Assignment(...) finds an element only when
        // Assignment's compareTo treats the two as equal.
        String user;
        String ou;
        String state;
        String role;
        String roleGroup;

        //sorted result set
        Set<Assignment> result = new TreeSet<Assignment>();

        //iterate through assignments, clean-up
        for (Assignment assignment : assignments) {
            // The fields are read once per row and used to build probe assignments with each of
            // the other states.
            user = assignment.getUser();
            ou = assignment.getOu();
            state = assignment.getState();
            role = assignment.getRole();
            roleGroup = assignment.getRoleGroup();

            //rule handling...
            // -> D -> always add
            if ("D".equals(state)) {
                // D is always added
                result.add(assignment);

                // but eliminate the inactives
                result.remove(new Assignment(user, ou, role, roleGroup, "-"));

                // eliminate the pending creates
                result.remove(new Assignment(user, ou, role, roleGroup, "C"));

            // -> - -> add, if state is not already D, eliminate pending create
            } else if ("-".equals(state)) {
                if (!result.contains(new Assignment(user, ou, role, roleGroup, "D"))) {
                    // '-' yields to an existing D and replaces a pending C. Example for one tuple:
                    // rows C, then '-', then D leave only D; D then C leave only D; '-' then C
                    // leave only '-'. The outcome does not depend on row order.
                    result.add(assignment);

                    // eliminate the pending creates
                    result.remove(new Assignment(user, ou, role, roleGroup, "C"));
                }

            // -> C -> add, if not in inactive OR pending delete
            } else if ("C".equals(state)) {
                if (!result.contains(new Assignment(user, ou, role, roleGroup, "D")) &&
                        !result.contains(new Assignment(user, ou, role, roleGroup, "-"))) {
                    // C is added only when no stronger state exists yet; a later '-' or D removes
                    // it again.
                    result.add(assignment);
                }

            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "cleanUpAssignments", result);

        // States other than D, '-' and C never reach the result, and the set is ordered by
        // Assignment's compareTo.
        return result;
    }

    /**
     * Retrieve all role groups or, if a role name is given, only the role groups containing that role.
     *
     * @param roleName the role name which can be <code>null</code>
     * @return the full set of access relevant information
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, Map<JsonMemberKey, Object>> getRoleGroupList(String roleName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRoleGroupList", new Object[]{roleName});

        // init
        Map<String, Map<JsonMemberKey, Object>> result = null;
        // Returns role groups keyed by name, each with a list of its roles, or null when nothing
        // matches. A role name goes into %3$s at the end of the query, where RO is the joined
        // role, so only rows for that role remain: each returned group contains that role, and its
        // roles list holds only that role.
        Map<JsonMemberKey, Object> row = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);
        String query = null;
        // query3 uses the singular description template, so each group receives only its latest
        // description.
        String query3 = null;
        String roleQuery = "";

        //parameters
        if (roleName != null) {
            roleQuery = "AND RO.RO_NAME = ?";
            parameters.add(new SqlParameter(roleName, Types.CHAR));
        }
        // %2$s stays empty, so no group filter applies, and the parameter list holds at most the
        // role name.
        query = String.format(TEMPLATE_SELECT_ROLE_GROUPS, schema, "", roleQuery);
        query3 = String.format(TEMPLATE_SELECT_ROLE_GROUPS_DESCRIPTION, schema, "");

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new RoleGroupDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            result = new HashMap<String, Map<JsonMemberKey, Object>>();

            //iterate through the list, merge data for one role group
            for (Map<JsonMemberKey, Object> value : values) {
                String roleGroupName = (String) value.get(Members.name);
                if (roleGroupName != null) {
                    row = result.get(roleGroupName);
                    if (row == null) {
                        // The shallow copy gets its own roles list in place of the mapper's
                        // single-role map; the first row's role is appended below like every other
                        // row's.
                        row = new HashMap<JsonMemberKey, Object>(value);

                        // new role list
                        List<Map<JsonMemberKey, Object>> roles = new ArrayList<Map<JsonMemberKey, Object>>();
                        row.put(Members.roles, roles);
                        result.put(roleGroupName, row);
                    }
                    // add the role...
                    Map<JsonMemberKey, Object> role = (Map<JsonMemberKey, Object>) value.get(Members.roles);
                    // Roles without a name come from groups with no matching active role; such a
                    // group still gets an entry, with an empty list.
                    if (role != null && role.containsKey(Members.name)) {
                        ((List<Map<JsonMemberKey, Object>>)row.get(Members.roles)).add(role);
                    }
                }
            }
        }

        // execute the query, get the data as simple JSON-ready maps - now take the descriptions
        values = select(query3,null, new RoleGroupDataMapper());

        //transform the data - now merge descriptions by matching names
        if (result != null && values != null && values.size() > 0) {
            //iterate through the list, merge rows by matching names
            for (Map<JsonMemberKey, Object> value : values) {
                // Descriptions are matched by group name; names absent from the first result are
                // ignored.
                String roleGroupName = (String) value.get(Members.name);
                if (roleGroupName != null) {
                    row = result.get(roleGroupName);
                    if (row != null && value.containsKey(Members.description)) {
                        row.put(Members.description, value.get(Members.description));
                    }
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRoleGroupList", result);

        return result;
    }

    /**
     * Retrieve the descriptions for the given set of role groups.
     *
     * @param roleGroupList the list of role group names
     * @return the map of role group names and descriptions
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, String> getRoleGroupDescriptions(Set<String> roleGroupList)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRoleGroupDescriptions", new Object[]{roleGroupList});

        // Returns the latest description of each named group that exists; names without a row are
        // absent, and a group with a NULL description maps to null.
        Map<String, String> result = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);

        //parameter checks
        IllegalArgumentException exception = null;
        // Null and empty are rejected together; an empty set would leave 'IN ( )' without a
        // placeholder.
        if (roleGroupList == null || roleGroupList.isEmpty()) {
            exception = new IllegalArgumentException("roleGroupList must not be null or empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getRoleGroupDescriptions", exception);
            throw exception;
        }

        //init the result map
        result = new HashMap<String, String>(roleGroupList.size());

        // Builds 'AND RG.RG_NAME IN ( ?, ?, ? )' for three groups: each name adds ' ?,', the last
        // comma is cut and ' )' closes the list. Parameters are added in the same loop, so their
        // order matches.
        StringBuilder builder = new StringBuilder();
        builder.append("AND RG.RG_NAME IN (");
        for (String roleGroup : roleGroupList) {
            builder.append(" ?,");
            parameters.add(new SqlParameter(roleGroup, Types.CHAR));
        }
        // setLength removes the trailing comma; the non-empty check above guarantees there is one.
        builder.setLength(builder.length()-1);
        builder.append(" )");

        //build the query
        String query = String.format(TEMPLATE_SELECT_ROLE_GROUPS_DESCRIPTION, schema, builder);

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new RoleGroupDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            //iterate through the list, transform into a simple map...
            for (Map<JsonMemberKey, Object> value : values) {
                String name = (String) value.get(Members.name);
                if (name != null) {
                    // The keys are the trimmed names returned by the database; put overwrites, so
                    // the last row for a name wins.
                    result.put(name, (String) value.get(Members.description));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRoleGroupDescriptions", result);

        return result;
    }

    /**
     * Retrieve the descriptions for the given set of roles.
     *
     * @param roleList the list of role names
     * @return the map of role names and descriptions
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<String, String> getRoleDescriptions(Set<String> roleList)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRoleDescriptions", new Object[]{roleList});

        // Uses the plural template, which returns the latest level and the one below in ascending
        // level order. Since put overwrites, each name ends up with the description of its latest
        // level. Example: role R with level 3 'Old' and level 4 'New' maps to 'New'.
        Map<String, String> result = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);

        //parameter checks
        IllegalArgumentException exception = null;
        // Null and empty are rejected together; an empty set would leave the IN list without a
        // placeholder.
        if (roleList == null || roleList.isEmpty()) {
            exception = new IllegalArgumentException("roleList must not be null or empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getRoleDescriptions", exception);
            throw exception;
        }

        //init the result map
        result = new HashMap<String, String>(roleList.size());

        // The IN list is built as in getRoleGroupDescriptions, here filtering on RO.RO_NAME, with
        // one parameter per role in iteration order.
        StringBuilder builder = new StringBuilder();
        builder.append("AND RO.RO_NAME IN (");
        for (String role : roleList) {
            builder.append(" ?,");
            parameters.add(new SqlParameter(role, Types.CHAR));
        }
        builder.setLength(builder.length()-1);
        builder.append(" )");

        //build the query
        String query = String.format(TEMPLATE_SELECT_ROLES_DESCRIPTIONS, schema, builder);

        //execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new RoleDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            //iterate through the list, transform into a simple map...
            for (Map<JsonMemberKey, Object> value : values) {
                String name = (String) value.get(Members.name);
                if (name != null) {
                    result.put(name, (String) value.get(Members.description));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRoleDescriptions", result);

        return result;
    }

    /**
     * Retrieve role group data with data related to the containing roles.
     *
     * @param roleGroupName the role group name
     * @return the role group data
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Map<JsonMemberKey, Object> getRoleGroup(String roleGroupName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getRoleGroup", new Object[]{roleGroupName});

        // Returns one role group with its roles, each role's latest description, the group's
        // description (current and pending when they differ) and its rejection comment, or null
        // when the name matches nothing. Four queries run in order. The first three share the
        // single name parameter; the fourth reads the latest descriptions of all roles and takes
        // no parameters.
        Map<JsonMemberKey, Object> result = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>(1);
        String query = null;
        String query2 = null;
        String query3 = null;
        String query4 = null;
        // groupQuery fills %2$s of the group data, description and comment templates, where RG is
        // always the role group alias. roleQuery stays empty, so every role of the group is kept.
        String groupQuery = "AND RG.RG_NAME = ?";
        String roleQuery = "";

        //parameters check
        IllegalArgumentException exception = null;
        if (roleGroupName == null) {
            exception = new IllegalArgumentException("name must not be null");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getRoleGroup", exception);
            throw exception;
        }

        //query part
        parameters.add(new SqlParameter(roleGroupName, Types.CHAR));

        //query 1
        query = String.format(TEMPLATE_SELECT_ROLE_GROUPS, schema, groupQuery, roleQuery);
        //query 2
        query2 = String.format(TEMPLATE_SELECT_ROLE_GROUPS_DESCRIPTIONS, schema, groupQuery);
        //query 3
        query3 = String.format(TEMPLATE_SELECT_ROLE_GROUPS_COMMENT, schema, groupQuery);
        //query 4
        query4 = String.format(TEMPLATE_SELECT_ROLES_DESCRIPTION, schema, "");

        //query 1 - execute the query, get the data as simple JSON-ready maps
        List<Map<JsonMemberKey, Object>> values = select(query, parameters, new RoleGroupDataMapper());

        //transform the data
        if (values != null && values.size() > 0) {
            //iterate through the list, merge data for one role group
            for (Map<JsonMemberKey, Object> value : values) {
                // The first row seeds the result with its top-level members; later rows only
                // contribute their role to the list.
                if (result == null) {
                    result = new HashMap<JsonMemberKey, Object>(value);

                    // new role list
                    List<Map<JsonMemberKey, Object>> roles = new ArrayList<Map<JsonMemberKey, Object>>();
                    result.put(Members.roles, roles);
                }
                // add the role...
                Map<JsonMemberKey, Object> role = (Map<JsonMemberKey, Object>) value.get(Members.roles);
                if (role != null && role.containsKey(Members.name)) {
                    ((List<Map<JsonMemberKey, Object>>)result.get(Members.roles)).add(role);
                }
            }
        }

        // query 2 - execute the query, get the data as simple JSON-ready maps
        values = select(query2, parameters, new RoleGroupDataMapper());

        // transform the data - add descriptions
        if (result != null && values != null && values.size() >= 1) {

            // The same current and pending rule as in getRole applies: row 0 is the older of the
            // two latest levels, row 1 the latest, and both are shown only when they differ and
            // the group's state is not 'AP'.
            String currentDescription = null;
            String pendingDescription = null;

            String state = null;

            Map<JsonMemberKey, Object> lifeCycle = (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            if (lifeCycle != null && lifeCycle.containsKey(Members.state)) {
                state = (String) lifeCycle.get(Members.state);
            }
            if (state == null) {
                // A group without a lifecycle state is treated as 'AP' and gets a single
                // description.
                state = "AP";
            }   

            currentDescription = (String) values.get(0).get(Members.description);

            if (values.size() >= 2) {
                pendingDescription =  (String) values.get(1).get(Members.description);
            }

            // determine, if we need current and pending -> yes if not in AP and both not null and not equal
            if (currentDescription != null && pendingDescription != null && !currentDescription.equals(pendingDescription)
                    && !state.equals("AP")) {
                Map<JsonMemberKey, Object> descMap = new HashMap<JsonMemberKey, Object>();
                descMap.put(Members.current, currentDescription);
                descMap.put(Members.pending, pendingDescription);     
                result.put(Members.description, descMap);
            } else {
                if (currentDescription != null) {
                    result.put(Members.description, currentDescription);
                } else if (pendingDescription != null) {
                    result.put(Members.description, pendingDescription);
                }
            }
        }

        // query 3 - execute the query, get the data as simple JSON-ready maps
        values = select(query3, parameters, new RoleGroupDataMapper());

        //transform the data - now merge comments
        if (result != null && values != null && values.size() > 0) {
            //get the row...
            Map<JsonMemberKey, Object> firstValue = values.get(0);

            // life cycle map
            Map<JsonMemberKey, Object> firstLifeCycle = 
                (Map<JsonMemberKey, Object>) firstValue.get(Members.cfgLifeCycle);
            // Only the first comment row is used. Its rejection comment is written into the
            // result's cfgLifeCycle, as null when that row has no comment.
            Map<JsonMemberKey, Object> resultLifeCycle =
                (Map<JsonMemberKey, Object>) result.get(Members.cfgLifeCycle);
            if (firstLifeCycle != null && resultLifeCycle != null) {
                resultLifeCycle.put(Members.rejComment, firstLifeCycle.get(Members.rejComment));
            }
        }

     // query 4 - execute the query, get the data as simple JSON-ready maps
        values = select(query4, null, new RoleDataMapper());

        // transform the data
        if (result != null && values != null && values.size() > 0) {
            // Builds a name-to-description lookup over all roles at their latest level, then sets
            // the description of each listed role; a role without an entry gets an explicit null
            // description.
            Map<String, String> roleDescriptions = new HashMap<String, String>();
            //iterate through the list, merge rows by matching names
            for (Map<JsonMemberKey, Object> value : values) {
                String name = (String) value.get(Members.name);
                if (name != null && value.containsKey(Members.description)) {
                    roleDescriptions.put(name, (String) value.get(Members.description));
                }
            }
            List<Map<JsonMemberKey, Object>> roles = 
                (List<Map<JsonMemberKey, Object>>) result.get(Members.roles);
            if (roles != null) {
                for (Map<JsonMemberKey, Object> role : roles) {
                    String name = (String) role.get(Members.name);
                    role.put(Members.description, roleDescriptions.get(name));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getRoleGroup", result);

        return result;
    }

    /**
     * Determine the set of assignement ous for the given role.
     *
     * @param roleName the role name
     * @return the set of assigned OU's
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Set<String> getAssignmentsForRole(String roleName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getAssignmentsForRole", new Object[]{roleName});

        // Returns the sorted names of OUs in which the role has user relations at their latest
        // level that pass the token and X_LCSTAT rules of the query, or null when no row comes
        // back.
        Set<String> result = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        //parameter checks
        IllegalArgumentException exception = null;
        if (roleName == null) {
            exception = new IllegalArgumentException("name must not be null");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getAssignmentsForRole", exception);
            throw exception;
        }

        //build the query
        String query = String.format(TEMPLATE_SELECT_OULIST_FOR_ROLE, schema);

        //set the role name parameter
        parameters.add(new SqlParameter(roleName, Types.CHAR));

        //execute the query, get the data as simple JSON-ready maps
        List<List<String>> values = select(query, parameters, new StringListMapper());
        if (values != null && values.size() > 0) {
            result = new TreeSet<String>();
            for (List<String> value : values) {
                // StringListMapper drops NULL columns, so a row has two elements only when both
                // OU_UID and OU_NAME are non-null, and element 1 is then the OU name. Rows whose
                // OU join found nothing have fewer elements and are skipped.
                if (value.size() >= 2) {
                    result.add(value.get(1));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getAssignmentsForRole", result);

        return result;
    }

    /**
     * Determine the set of assignement ous for the given role group.
     *
     * @param roleGroupName the role group name
     * @return the set of assigned OU's
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Set<String> getAssignmentsForRoleGroup(String roleGroupName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getAssignmentsForRoleGroup", new Object[]{roleGroupName});

        // Works like getAssignmentsForRole, but over user-role-group relations, and returns null
        // when no row comes back.
        Set<String> result = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        //parameter checks
        IllegalArgumentException exception = null;
        if (roleGroupName == null) {
            exception = new IllegalArgumentException("name must not be null");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getAssignmentsForRoleGroup", exception);
            throw exception;
        }

        //build the query
        String query = String.format(TEMPLATE_SELECT_OULIST_FOR_ROLE_GROUP, schema);

        //set the role group name parameter
        parameters.add(new SqlParameter(roleGroupName, Types.CHAR));

        //execute the query, get the data as simple JSON-ready maps
        List<List<String>> values = select(query, parameters, new StringListMapper());
        if (values != null && values.size() > 0) {
            result = new TreeSet<String>();
            for (List<String> value : values) {
                // As for roles, only rows that kept both OU columns contribute their OU name at
                // position 1.
                if (value.size() >= 2) {
                    result.add(value.get(1));
                }
            }
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getAssignmentsForRoleGroup", result);

        return result;
    }

    /**
     * Determine the set of pending user assignments for the given ou and role.
     *
     * @param userName the user name which can be <code>null</code>
     * @param ouList the ou list
     * @param roleName the role name which can be <code>null</code>
     * @return the set of pending assignments
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Set<Assignment> getUserAssignmentsForRole(String userName, Set<String> ouList, String roleName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getUserAssignmentsForRole", new Object[]{userName, ouList, roleName});

        // The result starts as an empty set, so callers get an empty set rather than null when no
        // assignment matches. The query takes up to three filters, bound in placeholder order: the
        // optional user, the OU list and the optional role.
        Set<Assignment> result = new TreeSet<Assignment>();
        List<Assignment> assignments = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        //parameter checks
        IllegalArgumentException exception = null;
        // Null and empty OU sets are rejected; the IN list needs at least one placeholder.
        if (ouList == null || ouList.isEmpty()) {
            exception = new IllegalArgumentException("ouList must not be null/empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getUserAssignmentsForRole", exception);
            throw exception;
        }

        //build the query parts
        String query = null;
        String queryPart1 = "";
        String queryPart3 = "";
        StringBuilder ouNameBuilder = null;

        // optional user restriction
        if (userName != null) {
            // queryPart1 fills %2$s inside the user subquery, where USR is the alias and which
            // comes first in the statement, so the user parameter must be added first.
            queryPart1 = "AND USR.USR_ID = ?";
            parameters.add(new SqlParameter(userName, Types.CHAR));
        }

        ouNameBuilder = new StringBuilder("");
        for (String ouName : ouList) {
            ouNameBuilder.append("?,");
            parameters.add(new SqlParameter(ouName, Types.CHAR));
        }
        // Example: user 'u', OUs A and B and role R give the parameters [u, A, B, R] for the
        // placeholders of 'USR.USR_ID = ?', 'IN (?,?)' and 'R.RO_NAME = ?', in that order.
        ouNameBuilder.setLength(ouNameBuilder.length()-1);

        if (roleName != null) {
            // queryPart3 fills %4$s right after the IN list and filters on the joined role alias
            // R.
            queryPart3 = "AND R.RO_NAME = ?";
            parameters.add(new SqlParameter(roleName, Types.CHAR));
        }
        query = String.format(TEMPLATE_SELECT_ASSIGNMENTS_ROLE, schema, queryPart1, ouNameBuilder.toString(), queryPart3);

        //execute the query, get the data as simple JSON-ready maps
        assignments = select(query, parameters, new AssignmentDataMapper());

        if (assignments != null && assignments.size() > 0) {
            // cleanUpAssignments reduces the rows of each user, OU and role to the strongest
            // state.
            result = cleanUpAssignments(assignments);
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getUserAssignmentsForRole", result);

        return result;
    }

    /**
     * Determine the set of pending user assignments for the given ou and role group.
     *
     * @param userName the user name which can be <code>null</code>
     * @param ouList the ou list
     * @param roleGroupName the role group name which can be <code>null</code>
     * @return the set of pending assignments
     * @throws DatabaseException for any error on the database side which cannot be
     * handled directly within this method
     */
    public Set<Assignment> getUserAssignmentsForRoleGroup(String userName, Set<String> ouList, String roleGroupName)
            throws DatabaseException {

        //trace entering
        LOGGER.entering(CLAZZ, "getUserAssignmentsForRoleGroup", new Object[]{userName, ouList, roleGroupName});

        // The result starts as an empty set, so no match returns an empty set. Parameters follow
        // the placeholder order: optional user, then the OUs, then the optional group name.
        Set<Assignment> result = new TreeSet<Assignment>();
        List<Assignment> assignments = null;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        //parameter checks
        IllegalArgumentException exception = null;
        if (ouList == null || ouList.isEmpty()) {
            exception = new IllegalArgumentException("ouList must not be null/empty");
        }
        if (exception != null) {
            LOGGER.throwing(CLAZZ, "getUserAssignmentsForRoleGroup", exception);
            throw exception;
        }

        //build the query parts
        String query = null;
        String queryPart1 = "";
        String queryPart3 = "";
        StringBuilder ouNameBuilder = null;

        // optional user restriction
        if (userName != null) {
            // The user filter fills %2$s inside the user subquery, so its parameter precedes the
            // OU parameters.
            queryPart1 = "AND USR.USR_ID = ?";
            parameters.add(new SqlParameter(userName, Types.CHAR));
        }

        ouNameBuilder = new StringBuilder("");
        for (String ouName : ouList) {
            ouNameBuilder.append("?,");
            parameters.add(new SqlParameter(ouName, Types.CHAR));
        }
        // The trailing comma is cut; the non-empty check guarantees at least one '?'.
        ouNameBuilder.setLength(ouNameBuilder.length()-1);

        if (roleGroupName != null) {
            // The group filter fills %4$s after the IN list and applies to the joined group alias
            // RG.
            queryPart3 = "AND RG.RG_NAME = ?";
            parameters.add(new SqlParameter(roleGroupName, Types.CHAR));
        }
        query = String.format(TEMPLATE_SELECT_ASSIGNMENTS_ROLE_GROUP, schema, queryPart1, ouNameBuilder.toString(), queryPart3);

        //execute the query, get the data as simple JSON-ready maps
        assignments = select(query, parameters, new AssignmentDataMapper());

        if (assignments != null && assignments.size() > 0) {
            // The rows of each user, OU and role group are reduced to the strongest state: D over
            // '-' over C.
            result = cleanUpAssignments(assignments);
        }

        //trace exit
        LOGGER.exiting(CLAZZ, "getUserAssignmentsForRoleGroup", result);

        return result;
    }
}
