package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration implements ConfigConstants {
    public static final int RETURN_CODE = 3158;

    /*
     * Results are passed back through the one-element arrays: sqlCode gets the
     * return code, sqlState and nativeError describe a failed SQL call.
     */
    public static void approveCT(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployCTCursor sqlCTApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            deployId = deployId.trim();
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 13);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlCTApprove = new ApproveDeployCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 14);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlCTApprove = new ApproveDeployCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }
            while (sqlCTApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlCTApprove.reference().trim().
                equals(referenceStr.trim()))) {
                    sqlCode[0] = 3043;
                    break;
                }
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                byte[] config = sqlCTApprove.config();
                int sqlRev = sqlCTApprove.sqlRev();
                String loadType = sqlCTApprove.loadType();
                String groupName = sqlCTApprove.groupName();
                String previous = sqlCTApprove.previous();
                String configName = sqlCTApprove.configName();
                String description = sqlCTApprove.description();
                String group = sqlCTApprove.group();
                if (sqlCTApprove.deleteKey() != null) {
                    deleteRecord(sqlCTApprove.deleteKey());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 15);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, groupName);
                        stmt.setString(6, referenceStr);
                        stmt.setString(7, configName);
                        stmt.setString(8, "");
                        stmt.setString(9, group);
                        stmt.setString(10, description);
                        stmt.setString(11, previous);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 16);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlCTApprove.close();

            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3074;
                return;
            }

        } catch (SQLException e) {
            sqlCode[0] = 3001;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlCTApprove != null) && (!sqlCTApprove.isClosed())) {
                    sqlCTApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }

    public static void approveOU(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployOUCursor sqlOUApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            deployId = deployId.trim();
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 17);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlOUApprove = new ApproveDeployOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 18);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlOUApprove = new ApproveDeployOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }

            while (sqlOUApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlOUApprove.reference().trim().
                                                  equals(referenceStr.trim()))) {
                    sqlCode[0] = 3041;
                    break;
                }
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                byte[] config = sqlOUApprove.config();
                int sqlRev = sqlOUApprove.sqlRev();
                String loadType = sqlOUApprove.loadType();
                String groupName = sqlOUApprove.groupName();
                String userName = sqlOUApprove.userName();
                String ouname = sqlOUApprove.ouName();
                String detail = sqlOUApprove.detail();
                if (sqlOUApprove.deleteKey() != null) {
                    deleteRecord(sqlOUApprove.deleteKey());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 19);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, referenceStr);
                        stmt.setString(6, userName);
                        stmt.setString(7, "");
                        stmt.setString(8, detail);
                        stmt.setString(9, ouname);
                        stmt.setString(10, groupName);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 20);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlOUApprove.close();

            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3075;
                return;
            }

        } catch (SQLException e) {
            sqlCode[0] = 3001;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlOUApprove != null) && (!sqlOUApprove.isClosed())) {
                    sqlOUApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }

    public static void approveCOS(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployCOSCursor sqlCOSApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            deployId = deployId.trim();
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 21);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlCOSApprove = new ApproveDeployCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }

            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 22);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlCOSApprove = new ApproveDeployCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }

            while (sqlCOSApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlCOSApprove.reference().trim().
                                                  equals(referenceStr.trim()))) {
                    sqlCode[0] = 3036;
                    break;
                }
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                byte[] config = sqlCOSApprove.config();
                int sqlRev = sqlCOSApprove.sqlRev();
                String loadType = sqlCOSApprove.loadType();
                String groupName = sqlCOSApprove.groupName();
                String userName = sqlCOSApprove.userName();
                String cosName = sqlCOSApprove.cosName();
                String detail = sqlCOSApprove.detail();
                if (sqlCOSApprove.deleteKey() != null) {
                    deleteRecord(sqlCOSApprove.deleteKey());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 23);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, referenceStr);
                        stmt.setString(6, userName);
                        stmt.setString(7, "");
                        stmt.setString(8, detail);
                        stmt.setString(9, cosName);
                        stmt.setString(10, groupName);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 24);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlCOSApprove.close();

            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3077;
                return;
            }

        } catch (SQLException e) {
            sqlCode[0] = 3001;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlCOSApprove != null) && (!sqlCOSApprove.isClosed())) {
                    sqlCOSApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }

}
