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
  public static final int ERROR_CODE_BASE = 3158;

  public static void deployCT(String name, String user, String option, int[] returnCode, String[] sqlState, int[] sqlCode, String[] progress) {
    Object rowData = null;
    int rowStatus = 0;
    String ownerName = "";
    String typeName = "";
    String stateName = "";
    String labelName = "";
    String filter = LatestCTCursor.toString("");
    String creatorName = "";
    String remarkName = "";
    String locationName = "";
    int rowCount = 0;
    ApproveDeployCTCursor cursor = null;
    String message = "";
    returnCode[0] = 0;
    try {
      if (option.equals("")) {
        filter = LatestCTCursor.toString("");
      }
      progress[0] = LatestCTCursor.toString("");
      String trimmedName = name.trim();
      String unescapedName;
      if ((unescapedName = unescapeChecked(trimmedName)) != null) {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 25);
          try {
            statement.setString(1, unescapedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployCTCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 26);
          try {
            statement.setString(1, trimmedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployCTCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        progress[0] = LatestCTCursor.toString("");
        byte[] recordId = cursor.recordId();
        int version = cursor.recordVersion();
        String recordName = cursor.recordName();
        String owner = cursor.owner();
        String remark = cursor.remark();
        String category = cursor.category();
        String state = cursor.state();
        String location = cursor.location();
        if (cursor.replacedRecord() != null) {
          deleteRecord(cursor.replacedRecord());
        }
        String stateMarker = !state.equals("") ? "" : null;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 27);
          try {
            statement.setBytes(1, recordId);
            statement.setString(2, recordName);
            statement.setInt(3, version);
            statement.setString(4, LatestCTCursor.toString(""));
            statement.setString(5, owner);
            statement.setString(6, user);
            statement.setString(7, category);
            statement.setString(8, stateMarker);
            statement.setString(9, location);
            statement.setString(10, state);
            statement.setString(11, remark);
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
        if (defaultContext1 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
        if (executionContext1 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext1) {
          RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 28);
          try {
            statement.setBytes(1, recordId);
            statement.setInt(2, version);
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext1.executeUpdate();
          } finally {
            executionContext1.releaseStatement();
          }
        }
        if (version > 1) {
          version--;
          ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
          if (defaultContext2 == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
          if (executionContext2 == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext2) {
            RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 29);
            try {
              statement.setBytes(1, recordId);
              statement.setInt(2, version);
              statement.setString(3, "");
              executionContext2.executeUpdate();
            } finally {
              executionContext2.releaseStatement();
            }
          }
        }
        if (version <= 1) {
          continue;
        }
        try {
          returnCode[0] = refreshAccessRecords(state.equals(""), recordId, recordName, progress);
          if (returnCode[0] == 0) {
            continue;
          }
        } catch (SQLException e) {
          continue;
        }
        break;
      }
      if (returnCode[0] == 0) {
        progress[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      if (rowCount == 0) {
        returnCode[0] = 3078;
        progress[0] = LatestCTCursor.toString("");
      }
      return;
    } catch (SQLException e) {
      returnCode[0] = 3001;
      sqlState[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      } catch (Exception closeError) {}
    }
  }

  public static void deployOU(String name, String user, String option, int[] returnCode, String[] sqlState, int[] sqlCode, String[] progress) {
    Object rowData = null;
    int rowStatus = 0;
    String ownerName = "";
    String typeName = "";
    String stateName = "";
    String filter = LatestCTCursor.toString("");
    String creatorName = "";
    String remarkName = "";
    String locationName = "";
    int rowCount = 0;
    ApproveDeployOUCursor cursor = null;
    String message = "";
    returnCode[0] = 0;
    try {
      if (option.equals("")) {
        filter = LatestCTCursor.toString("");
      }
      progress[0] = LatestCTCursor.toString("");
      String trimmedName = name.trim();
      String unescapedName;
      if ((unescapedName = unescapeChecked(trimmedName)) != null) {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 30);
          try {
            statement.setString(1, unescapedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployOUCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 31);
          try {
            statement.setString(1, trimmedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployOUCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 32);
          try {
            statement.setString(1, LatestCTCursor.toString(""));
            statement.setString(2, LatestCTCursor.toString(""));
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        byte[] recordId = cursor.recordId();
        int version = cursor.recordVersion();
        String recordName = cursor.recordName();
        String owner = cursor.owner();
        String category = cursor.category();
        String state = cursor.state();
        String location = cursor.location();
        if (cursor.replacedRecord() != null) {
          deleteRecord(cursor.replacedRecord());
        }
        String stateMarker = !state.equals("") ? "" : null;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
        if (defaultContext1 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
        if (executionContext1 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext1) {
          RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 33);
          try {
            statement.setBytes(1, recordId);
            statement.setString(2, recordName);
            statement.setInt(3, version);
            statement.setString(4, LatestCTCursor.toString(""));
            statement.setString(5, user);
            statement.setString(6, category);
            statement.setString(7, stateMarker);
            statement.setString(8, location);
            statement.setString(9, state);
            statement.setString(10, owner);
            executionContext1.executeUpdate();
          } finally {
            executionContext1.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
        if (defaultContext2 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
        if (executionContext2 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext2) {
          RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 34);
          try {
            statement.setBytes(1, recordId);
            statement.setInt(2, version);
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext2.executeUpdate();
          } finally {
            executionContext2.releaseStatement();
          }
        }
        if (version > 1) {
          version--;
          ConnectionContext defaultContext3 = DefaultContext.getDefaultContext();
          if (defaultContext3 == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext executionContext3 = defaultContext3.getExecutionContext();
          if (executionContext3 == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext3) {
            RTStatement statement = executionContext3.registerStatement(defaultContext3, ProfileKeys.getKey(0), 35);
            try {
              statement.setBytes(1, recordId);
              statement.setInt(2, version);
              statement.setString(3, "");
              executionContext3.executeUpdate();
            } finally {
              executionContext3.releaseStatement();
            }
          }
        }
        returnCode[0] = rebuildAccessControl(recordName, progress);
      }
      if (returnCode[0] == 0 && rowCount != 0) {
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 36);
          try {
            statement.setString(1, LatestCTCursor.toString(""));
            statement.setString(2, LatestCTCursor.toString(""));
            statement.setString(3, LatestCTCursor.toString(""));
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      if (returnCode[0] == 0) {
        progress[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      if (returnCode[0] == 0 && rowCount == 0) {
        returnCode[0] = 3079;
        progress[0] = LatestCTCursor.toString("");
      }
    } catch (SQLException e) {
      returnCode[0] = 3001;
      sqlState[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      } catch (Exception closeError) {}
    }
  }
}
