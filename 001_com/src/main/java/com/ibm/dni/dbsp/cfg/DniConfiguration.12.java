package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration implements ConfigConstants
{

   //==================================================================
   public static void deleteCT(
            String name,
            String trusteeName,
            int[] status,         // out - status
            String[] sqlState,    // out - state
            int[] errorCode,      // out - error.code
            String[] message)     // out - message
   //==================================================================
   {
      byte[] payload = null;
      int revision = 0;
      DeleteCTCursor deleteCTCursor = null;
      DeleteCTRelCursor deleteCTRelCursor = null;
      int activities  = 0;

      status[0]  = 0;

      try
      {
         name     = name.trim();
         String trusteeNameL;
         if ((trusteeNameL = getTrusteeNameIfEscaped(name)) != null)
         {
            message[0] = LatestCTCursor.toString("");
            ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
            if (sqlj_connCtx == null)
               RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
            if (sqlj_execCtx == null)
               RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (sqlj_execCtx)
            {
               RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 122);
               try
               {
                  sqlj_stmt.setString(1, trusteeNameL);
                  deleteCTCursor = new DeleteCTCursor(sqlj_execCtx.executeQuery(), sqlj_execCtx.getFetchSize(),
                        sqlj_execCtx.getMaxRows());
               }
               finally { sqlj_execCtx.releaseStatement(); }
            }
         }
         else
         {
            message[0] = LatestCTCursor.toString("");
            ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
            if (sqlj_connCtx == null)
               RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
            if (sqlj_execCtx == null)
               RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (sqlj_execCtx)
            {
               RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 123);
               try
               {
                  sqlj_stmt.setString(1, name);
                  sqlj_stmt.setString(2, "");
                  sqlj_stmt.setString(3, "");
                  sqlj_stmt.setString(4, "");
                  sqlj_stmt.setString(5, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(6, "");
                  sqlj_stmt.setString(7, trusteeName);
                  deleteCTCursor = new DeleteCTCursor(sqlj_execCtx.executeQuery(), sqlj_execCtx.getFetchSize(),
                        sqlj_execCtx.getMaxRows());
               }
               finally { sqlj_execCtx.releaseStatement(); }
            }
         }
         message[0] = LatestCTCursor.toString("");
         while (deleteCTCursor.next() && status[0] == 0)
         {
            ++activities;
            if (!deleteCTCursor.getTitle().equals("") && !deleteCTCursor.getAuthor().equals(""))
            {
               if (deleteCTCursor.getUserId().equals(""))
               {
                  if (!deleteCTCursor.getStatus().equals(LatestCTCursor.toString("")))
                  {
                     status[0]  = 3122;
                     message[0] = deleteCTCursor.getStatus();
                  }
                  else if (deleteCTCursor.getFlag().equals(""))
                  {
                     status[0]  = 3126;
                  }
                  else if (!deleteCTCursor.getTrustee().trim().equals(trusteeName.trim()))
                  {
                     if (trusteeNameL != null)
                     {
                        status[0]  = 3130;
                        message[0] = deleteCTCursor.getTrustee();
                     }
                     else
                     {
                        // rows of another trustee are not counted
                        --activities;
                     }
                  }
                  else
                  {
                     payload  = deleteCTCursor.getPayload();
                     revision = deleteCTCursor.getRevision();
                     if (deleteCTCursor.getRevision() == 1)
                     {
                        if (deleteCTCursor.getSignature() != null)
                        {
                           message[0] = LatestCTCursor.toString("");
                           deleteRecord(deleteCTCursor.getSignature());
                        }
                        message[0] = LatestCTCursor.toString("");
                        ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                        if (sqlj_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                        if (sqlj_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized (sqlj_execCtx)
                        {
                           RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 124);
                           try
                           {
                              sqlj_stmt.setBytes(1, payload);
                              sqlj_stmt.setString(2, LatestCTCursor.toString(""));
                              sqlj_execCtx.executeUpdate();
                           }
                           finally { sqlj_execCtx.releaseStatement(); }
                        }
                     }
                     else
                     {
                        message[0] = LatestCTCursor.toString("");
                        ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                        if (sqlj_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                        if (sqlj_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized (sqlj_execCtx)
                        {
                           RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 125);
                           try
                           {
                              sqlj_stmt.setString(1, "");
                              sqlj_stmt.setBytes(2, payload);
                              sqlj_stmt.setInt(3, revision);
                              sqlj_stmt.setString(4, LatestCTCursor.toString(""));
                              sqlj_execCtx.executeUpdate();
                           }
                           finally { sqlj_execCtx.releaseStatement(); }
                        }
                     }
                  }
               }
               else
               {
                  if (!deleteCTCursor.getStatus().equals(LatestCTCursor.toString("")))
                  {
                     status[0]  = 3027;
                     message[0] = name;
                  }
                  message[0] = LatestCTCursor.toString("");
                  payload  = deleteCTCursor.getPayload();
                  String ownerName = deleteCTCursor.getOwnerName();
                  revision = deleteCTCursor.getRevision() + 1;
                  String title    = deleteCTCursor.getAuthor();
                  String notes    = deleteCTCursor.getChangeType();
                  message[0] = LatestCTCursor.toString("");
                  ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                  if (sqlj_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                  if (sqlj_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized (sqlj_execCtx)
                  {
                     RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 126);
                     try
                     {
                        sqlj_stmt.setBytes(1, payload);
                        sqlj_stmt.setString(2, ownerName);
                        sqlj_stmt.setInt(3, revision);
                        sqlj_stmt.setString(4, LatestCTCursor.toString(""));
                        sqlj_stmt.setString(5, title);
                        sqlj_stmt.setString(6, trusteeName);
                        sqlj_stmt.setString(7, "");
                        sqlj_stmt.setString(8, "");
                        sqlj_stmt.setString(9, "");
                        sqlj_stmt.setString(10, "");
                        sqlj_stmt.setString(11, notes);
                        sqlj_execCtx.executeUpdate();
                     }
                     finally { sqlj_execCtx.releaseStatement(); }
                  }
               }
            }
            else
            {
               status[0] = 3144;
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteCTCOSRelCursor cosRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 127);
                  try
                  {
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     cosRelCursor = new DeleteCTCOSRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               // the CT is still referenced
               if (cosRelCursor.next())
               {
                  status[0]  = 3140;
                  message[0] = (cosRelCursor.getQualifier() == null ? "" : cosRelCursor.getQualifier())
                        + LatestCTCursor.toString("") + cosRelCursor.getName();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               cosRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteCOOURelCursor coouRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 128);
                  try
                  {
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     coouRelCursor = new DeleteCOOURelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               if (coouRelCursor.next())
               {
                  status[0]  = 3141;
                  message[0] = coouRelCursor.getQualifier() + LatestCTCursor.toString("") + coouRelCursor.getName()
                        + LatestCTCursor.toString("") + coouRelCursor.getPartName();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               coouRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteSecRelCursor secRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 129);
                  try
                  {
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     secRelCursor = new DeleteSecRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               if (secRelCursor.next())
               {
                  status[0]  = 3142;
                  message[0] = secRelCursor.getName();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               secRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 130);
                  try
                  {
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setBytes(2, payload);
                     sqlj_stmt.setString(3, "");
                     deleteCTRelCursor = new DeleteCTRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               while (deleteCTRelCursor.next())
               {
                  if (deleteCTRelCursor.getRevision() == revision)
                  {
                     // relation of the current revision
                     String relation = deleteCTRelCursor.getRelationName();
                     message[0] = LatestCTCursor.toString("");
                     ConnectionContext sqlj_connCtx1 = DefaultContext.getDefaultContext();
                     if (sqlj_connCtx1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                     ExecutionContext sqlj_execCtx1 = sqlj_connCtx1.getExecutionContext();
                     if (sqlj_execCtx1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                     synchronized (sqlj_execCtx1)
                     {
                        RTStatement sqlj_stmt = sqlj_execCtx1.registerStatement(sqlj_connCtx1, ProfileKeys.getKey(0), 131);
                        try
                        {
                           sqlj_stmt.setBytes(1, payload);
                           sqlj_stmt.setInt(2, revision);
                           sqlj_stmt.setString(3, relation);
                           sqlj_execCtx1.executeUpdate();
                        }
                        finally { sqlj_execCtx1.releaseStatement(); }
                     }
                  }
                  else
                  {
                     String pidName = deleteCTRelCursor.getRelationOwner();
                     String pid     = deleteCTRelCursor.getRelationName();
                     message[0] = LatestCTCursor.toString("");
                     ConnectionContext sqlj_connCtx1 = DefaultContext.getDefaultContext();
                     if (sqlj_connCtx1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                     ExecutionContext sqlj_execCtx1 = sqlj_connCtx1.getExecutionContext();
                     if (sqlj_execCtx1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                     synchronized (sqlj_execCtx1)
                     {
                        RTStatement sqlj_stmt = sqlj_execCtx1.registerStatement(sqlj_connCtx1, ProfileKeys.getKey(0), 132);
                        try
                        {
                           sqlj_stmt.setBytes(1, payload);
                           sqlj_stmt.setInt(2, revision);
                           sqlj_stmt.setString(3, "");
                           sqlj_stmt.setString(4, "");
                           sqlj_stmt.setString(5, pid);
                           sqlj_stmt.setString(6, pidName);
                           sqlj_execCtx1.executeUpdate();
                        }
                        finally { sqlj_execCtx1.releaseStatement(); }
                     }
                  }
               }
               if (status[0] == 0)
                   message[0] = LatestCTCursor.toString("");
               deleteCTRelCursor.close();
            }
            if (status[0] == 0 && revision > 1)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 133);
                  try
                  {
                     sqlj_stmt.setString(1, "");
                     sqlj_stmt.setBytes(2, payload);
                     sqlj_stmt.setString(3, "");
                     sqlj_execCtx.executeUpdate();
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
            }
         }
         // nothing found to delete
         if (status[0] == 0 && activities == 0)
         {
            status[0]  = 3025;
            message[0] = name;
         }
         if (status[0] == 0)
             message[0] = LatestCTCursor.toString("");
         deleteCTCursor.close();
      }
      catch (SQLException sqle)
      {
         status[0]  = 3001;
         sqlState[0]  = sqle.getSQLState().substring(0,5);
         errorCode[0] = sqle.getErrorCode();
         try
         {
            if (deleteCTCursor != null && !deleteCTCursor.isClosed())
                deleteCTCursor.close();
         }
         catch (Exception e) {}
         try
         {
            if (deleteCTRelCursor != null && !deleteCTRelCursor.isClosed())
                deleteCTRelCursor.close();
         }
         catch (Exception e) {}
      }
   } // end deleteCT
}
