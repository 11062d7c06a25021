package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration
implements ConfigConstants
{
  public static void rejectCOS(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    RejectCOSCursor cursor = null;int rowCount = 0;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 49);
          try {
            stmt.setString(1, oid);stmt.setString(2, LatestCTCursor.toString(""));stmt.setString(3, "");cursor = new RejectCOSCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 50);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, LatestCTCursor.toString(""));stmt2.setString(3, "");cursor = new RejectCOSCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        if (cursor.getSignature() != null)
        {
          OUT_sqlerrm[0] = LatestCTCursor.toString("");
          deleteRecord(cursor.getSignature());
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), itemv, owner);
        
        byte[] payload = cursor.getPayload();
        int sequence = cursor.getSequence();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 51);
          try {
            stmt3.setString(1, LatestCTCursor.toString(""));stmt3.setBytes(2, regist);stmt3.setBytes(3, payload);stmt3.setInt(4, sequence);stmt3.setString(5, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        OUT_sqlcode[0] = 3081;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      OUT_sqlcode[0] = 3001;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  public static void rejectApproveCT(String item, String itemt, String planc, String bipn, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectCTCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 52);
          try {
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectCTCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 53);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectCTCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] payload = cursor.getPayload();
        int count = cursor.getCount();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 54);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, count);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), planc, bipn);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 55);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, count);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        OUT_sqlcode[0] = 3078;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      OUT_sqlcode[0] = 3001;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  public static void rejectApproveOU(String item, String itemt, String planc, String bipn, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectOUCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 56);
          try {
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectOUCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 57);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectOUCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] payload = cursor.getPayload();
        int count = cursor.getCount();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 58);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, count);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), planc, bipn);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 59);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, count);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        OUT_sqlcode[0] = 3079;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      OUT_sqlcode[0] = 3001;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  public static void rejectApproveCOS(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectCOSCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 60);
          try {
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectCOSCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 61);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectCOSCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] payload = cursor.getPayload();
        int sequence = cursor.getSequence();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 62);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, sequence);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), 
          LatestCTCursor.toString(""), 
          itemv, owner);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 63);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, sequence);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        OUT_sqlcode[0] = 3081;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      OUT_sqlcode[0] = 3001;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) { }
    }
  }
}
