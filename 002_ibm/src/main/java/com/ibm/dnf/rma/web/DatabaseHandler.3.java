package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and locks relationship authorisations in the DNF_RMRL, DNF_RMAD and DNF_RMAL tables, with
 * every table name prefixed by the schema. Each method takes its own connection and closes it only
 * when auto-commit is on. With auto-commit off the connection stays open, so the caller can still
 * commit or roll back its transaction.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

    /** The name of this class used by the message logger */
    private static final String CLAZZ =
            DatabaseHandler.class.getName();

    /** The message logger */
    private static final transient Logger LOGGER =
            Logger.getLogger(CLAZZ);

    /** The database schema of the tables */
    private String schema = null;

    /** {@inheritDoc} */
    public void lockAuthorisation(final String rmdsID) throws DatabaseException {
        // The update lock lasts only until the transaction ends. So this call only serialises work
        // when the caller has auto-commit off; with auto-commit on, the lock ends with the
        // statement.
        final String SQL = String.format("SELECT RMDS_ID FROM %1$s.DNF_RMAD WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema); //$NON-NLS-1$

        LOGGER.entering(CLAZZ, "lockAuthorisation", rmdsID); //$NON-NLS-1$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL);
            statement.setString(1, rmdsID);
            // The row has to be fetched for its lock to be taken. An unknown id gives no row and
            // raises no error, so nothing is locked and the caller is not told.
            result = statement.executeQuery();
            /* The content of the fetched row is not used */
            result.next();
            statement.close();
            // Nulling the closed statement keeps the finally block from closing it a second time.
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "lockAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                // An open transaction may hold the lock taken above, so the connection is left
                // open for the caller unless auto-commit is on.
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "lockAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "lockAuthorisation"); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public void lockQueryAnswer(final String rmqsID) throws DatabaseException {
        // Locks the answer row and every row whose PARENT_ID points to it. The same id is bound to
        // both placeholders.
        final String SQL = String.format(
                "SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=? " +
                "FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", //$NON-NLS-1$
                schema);

        LOGGER.entering(CLAZZ, "lockQueryAnswer", rmqsID); //$NON-NLS-1$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL);
            statement.setString(1, rmqsID);
            statement.setString(2, rmqsID);
            result = statement.executeQuery();
            /* The content of the fetched row is not used */
            result.next();
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "lockQueryAnswer", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "lockQueryAnswer", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "lockQueryAnswer"); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public int getRelationshipListSize(Filter filter, Map<String, List<String>> relationshipSet) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getRelationshipListSize"); //$NON-NLS-1$

        int length = 0;
        final StringBuilder whereClause = new StringBuilder();
        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        // The where clause and its parameters are built first because the SQL text depends on
        // them. The parameters are bound in list order, so their order must match the placeholders
        // in the clause.
        buildWhereClauseForIds(filter, relationshipSet, whereClause, parameters);

        String SQL = null;
        // Without a filter the count runs on DNF_RMRL alone, so the clause may only use columns of
        // that table.
        if (filter == null) {
            SQL = "SELECT COUNT(*) AS NUMBER FROM " + //$NON-NLS-1$
                String.format("%1$s.DNF_RMRL ", schema) + //$NON-NLS-1$
                whereClause +
                " WITH UR"; //$NON-NLS-1$
        } else {
            // The left outer join keeps relationships that have no authorisation. It also repeats
            // a relationship once per authorisation, so the count uses DISTINCT RMRL_ID. For
            // example, one relationship with three authorisations counts as 1, not 3.
            SQL = "SELECT COUNT(DISTINCT RMRL_ID) AS NUMBER FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND," + //$NON-NLS-1$
                    "PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                whereClause +
                " WITH UR"; //$NON-NLS-1$
        }
        // Only the SQL text is logged, not the bound parameter values.
        LOGGER.logp(Level.FINER, CLAZZ, "getRelationshipListSize", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            addParameters(statement, parameters);
            result = statement.executeQuery();
            // An empty result leaves the count at 0.
            if (result.next()) {
                length = result.getInt("NUMBER"); //$NON-NLS-1$
            }
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getRelationshipListSize", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getRelationshipListSize", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getRelationshipListSize", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }

    /** {@inheritDoc} */
    public Authorisation getAuthorisation(String ownBic, String corBic, String service, Authorisation.Type authType) throws DatabaseException {

        // The inner join returns only relationships that have at least one authorisation row.
        final String SQL = String.format(
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," +
                "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," +
                "VALIDITY_END,PND_VALIDITY_END,PERM_IND," +
                "PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF," +
                "PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                "STATUS_CHANGE,STATUS_NETWORK," +
                "LOCK_UTS,LOCK_USER,LOCK_SESSION," +
                "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                "FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?",
                schema);

        String lobSQL = String.format(
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?",
                schema);

        LOGGER.entering(CLAZZ, "getAuthorisation"); //$NON-NLS-1$

        Authorisation authorisation = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        String sql = null;
        try {
            connection = getConnection();

            /* Create the authorisation object with the main attributes */
            sql = SQL;
            statement = connection.prepareStatement(SQL);
            statement.setString(1, ownBic);
            statement.setString(2, corBic);
            statement.setString(3, service);
            // authType must not be null, because its id is read here.
            statement.setString(4, authType.getId());
            result = statement.executeQuery();
            // If several rows match, only the first is used.
            if (result.next()) {
                authorisation = createAuthorisationFromRow(result);
            }
            statement.close();

            // The authorisation lines are loaded only when the main row was found; otherwise null
            // is returned.
            if (authorisation != null) {
                /* Add the associated authorisation lines */
                sql = lobSQL;
                statement = connection.prepareStatement(lobSQL);
                statement.setString(1, authorisation.getId());
                result = statement.executeQuery();
                updateAuthorisationFromLobData(authorisation, result);
                statement.close();
            }

            statement = null;
        } catch (SQLException se) {
            // sql holds whichever statement was running when the failure happened, so the
            // exception names the query that actually failed.
            DatabaseException dbexception = encapsulateSqlException(sql, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            // The row conversion helpers throw this; it is reported as a UTF-8 encoding problem.
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", authorisation); //$NON-NLS-1$
        return authorisation;
    }

    /** {@inheritDoc} */
    public Authorisation getAuthorisation(String id) throws DatabaseException {
        String sql2 = String.format(
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," +
                "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," +
                "VALIDITY_END,PND_VALIDITY_END,PERM_IND," +
                "PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF," +
                "PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                "STATUS_CHANGE,STATUS_NETWORK," +
                "LOCK_UTS,LOCK_USER,LOCK_SESSION," +
                "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                "FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                "WHERE RMDS_ID=?",
                schema);

        String sql3 = String.format(
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?",
                schema);

        LOGGER.entering(CLAZZ, "getAuthorisation"); //$NON-NLS-1$

        Authorisation authorisation = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        String sql = null;
        try {
            connection = getConnection();

            sql = sql2;
            statement = connection.prepareStatement(sql);
            statement.setString(1, id);
            result = statement.executeQuery();
            // No matching id leaves authorisation null, and null is returned.
            if (result.next()) {
                authorisation = createAuthorisationFromRow(result);
            }

            statement.close();

            sql = sql3;
            statement = connection.prepareStatement(sql);
            statement.setString(1, id);
            result = statement.executeQuery();
            if (authorisation != null) {
                updateAuthorisationFromLobData(authorisation, result);
            }

            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(sql, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", authorisation); //$NON-NLS-1$
        return authorisation;
    }

    /** {@inheritDoc} */
    public int getAuthorisationList(final List<Authorisation> list, final int startIndex, final int maxElements,
            final Filter filter, final Map<String, List<String>> relationshipSet) throws DatabaseException {

        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[] { //$NON-NLS-1$
                Integer.valueOf(startIndex), Integer.valueOf(maxElements), filter, relationshipSet });

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        int length = 0;

        final StringBuilder rmrlWhereClause = new StringBuilder();
        StringBuilder orderByClause = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR"); //$NON-NLS-1$

        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, relationshipSet, rmrlWhereClause, parameters);
        String SQL = "SELECT * FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                    "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                rmrlWhereClause +
                orderByClause;
        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        // With a null list the rows go into a local Vector that the caller never sees, so only the
        // count comes back.
        final List<Authorisation> _list = list != null ? list : new Vector<Authorisation>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            addParameters(statement, parameters);
            result = statement.executeQuery();
            // startIndex is the number of rows to skip, because next() reads the row after the
            // cursor. For example, startIndex 0 starts at row 1, and startIndex 20 with
            // maxElements 10 reads rows 21 to 30. Past the end, no rows are added.
            result.absolute(startIndex);
            int index = 0;
            while (index < maxElements && result.next()) {
                index++;
                Authorisation authorisation = createAuthorisationFromRow(result);
                _list.add(authorisation);
            }

            // length is the size of the whole result, not of the page returned. An empty result
            // gives 0.
            if (result.last()) {
                length = result.getRow();
            }
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }

    /** {@inheritDoc} */
    public int getAuthorisationList(final List<Authorisation> list, final int startIndex, final int maxElements,
            final Filter filter, final Map<String, List<String>> relationshipSet,
            final PageInfo pageInfo) throws DatabaseException {

        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[] { //$NON-NLS-1$
                Integer.valueOf(startIndex), Integer.valueOf(maxElements), filter, relationshipSet, pageInfo });

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        int length = 0;
        final StringBuilder relationshipWhereClause = new StringBuilder();
        // Paging here is by relationship, so AUTH_TYPE is left out of this ordering. The
        // authorisations are ordered in the second query.
        final StringBuilder relationshipOrderByClause = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE WITH UR"); //$NON-NLS-1$

        // Build relationship where clause based on the filter and relationshipSet
        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, relationshipSet, relationshipWhereClause, parameters);

        String SQL = null;
        // Without a filter the ids come straight from DNF_RMRL. With a filter they come from the
        // joined view, and DISTINCT collapses the repeated relationship rows.
        if (filter == null) {
            SQL =
                "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM " + //$NON-NLS-1$
                String.format("%1$s.DNF_RMRL ", schema) + //$NON-NLS-1$
                relationshipWhereClause +
                relationshipOrderByClause;
        } else {
            SQL =
                // Set of matching RMRL_ID taking into account additional criteria
                "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                    "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                relationshipWhereClause +
                relationshipOrderByClause;
        }
        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        final List<Authorisation> _list = (list != null) ? list : new Vector<Authorisation>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            addParameters(statement, parameters);
            result = statement.executeQuery();

            // recordNumber is 1-based. For example, recordNumber 11 moves to row 10, so the first
            // next() reads row 11. Values of 1 or less start at the first row.
            if (pageInfo.getRecordNumber() > 1) {
                result.absolute(pageInfo.getRecordNumber() - 1);
            }

            final List<String> rmrlId = new Vector<String>();
            int rmrlIndex = 0;
            // At most currentPageSize relationship ids are collected for the page.
            while (rmrlIndex < pageInfo.getCurrentPageSize() && result.next()) {
                rmrlIndex++;
                rmrlId.add(result.getString("RMRL_ID")); //$NON-NLS-1$
            }
            // The first cursor and statement are closed before the second query runs on the same
            // connection.
            result.close();
            result = null;
            statement.close();
            statement = null;

            // An empty page runs no second query; the list is left untouched and 0 is returned.
            if (!rmrlId.isEmpty()) {
                final StringBuilder authorisationWhereClause = new StringBuilder();

                // Build the authorisation where clause for the selected relationships
                parameters.clear();
                // The second where clause limits the rows to the relationship ids collected above,
                // plus the same filter.
                buildWhereClauseForData(rmrlId, filter, relationshipSet, authorisationWhereClause, parameters);

                String authorisationOrderByClause = " ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR"; //$NON-NLS-1$
                SQL = "SELECT * FROM ( " + //$NON-NLS-1$
                        String.format(
                            "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                            "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                            "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                            "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                            "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                            "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                            "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                            "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                            schema) +
                        " ) AS LIST " +
                        authorisationWhereClause +
                        authorisationOrderByClause;
                try {
                    statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    addParameters(statement, parameters);
                    result = statement.executeQuery();
                    // startIndex skips authorisation rows among the selected relationships only,
                    // not among all relationships.
                    result.absolute(startIndex);
                    int index = 0;
                    while (index < maxElements && result.next()) {
                        index++;
                        Authorisation authorisation = createAuthorisationFromRow(result);
                        _list.add(authorisation);
                    }

                    // Here length counts the authorisation rows of the selected relationships, not
                    // the total across all pages.
                    if (result.last()) {
                        length = result.getRow();
                    }
                    statement.close();
                    statement = null;
                } catch (SQLException se2) {
                    // This failure is reported with the second query's SQL text.
                    DatabaseException dbexception2 = encapsulateSqlException(SQL, se2);
                    LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception2.format(MessageConst.CodeType.USER_RSP), se2); //$NON-NLS-1$
                    throw dbexception2;
                }
            }
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }

}
