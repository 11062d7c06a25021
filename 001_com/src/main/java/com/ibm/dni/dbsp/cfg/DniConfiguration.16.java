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

  // Runs three passes over the access control rows selected for the key and writes each
  // row through the statement of its pass. Returns 3158 when a row of the second pass
  // updates nothing, else 0.
  private static int rebuildAccessControl(String aclKey, String[] aclQual) throws SQLException {
    int    sqlCode             = 0;
    String aclObject           = "";
    String aclPrivType         = "";
    String aclExceptObjectType = "";
    String aclExceptObject     = "";
    String currentTimestamp    = "";
    int    updCount            = 0;

    aclQual[0] = LatestCTCursor.toString("");
    ConnectionContext    ctx  = DefaultContext.getDefaultContext();
    if (ctx  == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ExecutionContext       ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    AccessControlCursor aclCursor;

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 171);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getAclGroup();
      byte[] aclGroupNullInd = aclCursor.getAclGroupNullInd();
      aclKey                 = aclCursor.getAclKey();
      aclObject              = aclCursor.getAclObject();
      aclPrivType            = aclCursor.getAclPrivType();
      aclExceptObjectType    = aclCursor.getAclExceptObjectType();
      aclExceptObject        = aclCursor.getAclExceptObject();
      currentTimestamp       = aclCursor.getTimestamp();
      short aclStatus        = aclCursor.getAclStatus();

      aclQual[0] = LatestCTCursor.toString("");
      ctx = DefaultContext.getDefaultContext();
      if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ec = ctx.getExecutionContext();
      if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized (ec) {
        RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 172);
        try {
          _SJstmt.setBytes(1, aclGroup);
          _SJstmt.setString(2, aclKey);
          _SJstmt.setBytes(3, aclGroupNullInd);
          _SJstmt.setString(4, aclObject);
          _SJstmt.setString(5, aclPrivType);
          _SJstmt.setString(6, aclExceptObjectType);
          _SJstmt.setString(7, aclExceptObject);
          _SJstmt.setShort(8, aclStatus);
          _SJstmt.setString(9, currentTimestamp);

          ec.executeUpdate();
        } finally {
          ec.releaseStatement();
        }
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    aclQual[0] = LatestCTCursor.toString("");
    ctx = DefaultContext.getDefaultContext();
    if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 173);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getAclGroup();
      byte[] aclGroupNullInd = aclCursor.getAclGroupNullInd();
      aclKey                 = aclCursor.getAclKey();
      aclCursor.getAclObject();
      aclPrivType            = aclCursor.getAclPrivType();
      aclExceptObjectType    = aclCursor.getAclExceptObjectType();
      aclCursor.getAclExceptObject();
      currentTimestamp       = aclCursor.getTimestamp();
      aclCursor.getAclStatus();

      ExecutionContext currentExecCtx = DefaultContext.getDefaultContext().getExecutionContext();
      aclQual[0] = LatestCTCursor.toString("");
      DefaultContext currentContext = DefaultContext.getDefaultContext();
      if (currentContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      if (currentExecCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

      synchronized (currentExecCtx) {
        RTStatement _SJstmt = currentExecCtx.registerStatement(currentContext, ProfileKeys.getKey(0), 174);
        try {
          _SJstmt.setString(1, currentTimestamp);
          _SJstmt.setString(2, aclKey);
          _SJstmt.setBytes(3, aclGroup);
          _SJstmt.setBytes(4, aclGroupNullInd);
          _SJstmt.setString(5, aclPrivType);
          _SJstmt.setString(6, aclExceptObjectType);

          currentExecCtx.executeUpdate();
        } finally {
          currentExecCtx.releaseStatement();
        }
      }
      if (currentExecCtx.getUpdateCount() == 0) {
        sqlCode = 3158;
        break;
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    aclQual[0] = LatestCTCursor.toString("");
    ctx = DefaultContext.getDefaultContext();
    if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 175);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getAclGroup();
      byte[] aclGroupNullInd = aclCursor.getAclGroupNullInd();
      String rowKey          = aclCursor.getAclKey();
      aclCursor.getAclObject();
      aclPrivType            = aclCursor.getAclPrivType();
      aclExceptObjectType    = aclCursor.getAclExceptObjectType();
      aclCursor.getAclExceptObject();
      aclCursor.getTimestamp();
      aclCursor.getAclStatus();

      aclQual[0] = LatestCTCursor.toString("");
      ctx = DefaultContext.getDefaultContext();
      if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ec = ctx.getExecutionContext();
      if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized (ec) {
        RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 176);
        try {
          _SJstmt.setString(1, rowKey);
          _SJstmt.setBytes(2, aclGroup);
          _SJstmt.setBytes(3, aclGroupNullInd);
          _SJstmt.setString(4, aclPrivType);
          _SJstmt.setString(5, aclExceptObjectType);

          ec.executeUpdate();
        } finally {
          ec.releaseStatement();
        }
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    return sqlCode;
  }

  public static void getInfo(String reqObj,
                             String[] reqResponse) {
    try {
      if (reqObj == null || reqObj.trim().length() == 0) {
        // no request given, use the default request
        reqObj = LatestCTCursor.toString("");
      }
      reqObj.toUpperCase();
      reqResponse[0] = "";

      if (!reqObj.equals(LatestCTCursor.toString("")) &&
          !reqObj.equals(LatestCTCursor.toString("")) &&
          !reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
      }

      if (reqObj.equals(LatestCTCursor.toString("")) ||
          reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
        reqResponse[0] += getBuildInfo() + "\n";
        reqResponse[0] += LatestCTCursor.toString("");
      }

      // Append selected system properties
      if (reqObj.equals(LatestCTCursor.toString("")) ||
          reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
      }
    }
    catch (Exception e) {
      reqResponse[0] += LatestCTCursor.toString("") +
          e.getMessage();
    }
  }

  public static String getBuildInfo() {
    return LatestCTCursor.toString("");
  }

}
