package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import unnamed.ConfigConstants;

// Modify routines for CT, OU and COS entries: each reads the latest entry for the key and then
// writes the change through a second statement, or reports a status code.
public class DniConfiguration implements ConfigConstants {
  public static void modifyCT( String domProKey
                             , String domPro
                             , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    LatestCTCursor LatestCTCursor1 = null;
    ActiveCTCursor ActiveCTCursor1 = null;
    status[0] = 0;
    try {
      domProKey = unescapeString(domProKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 64);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, domProKey);
            sqlj_stmt.setString(i++, "");
            sqlj.runtime.NamedIterator iter = new LatestCTCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            LatestCTCursor1 = (LatestCTCursor) iter;
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      if (LatestCTCursor1.next() ) {
        if (LatestCTCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3122;
          position[0] = LatestCTCursor1.getKeyName();
        }
        else {
          if (LatestCTCursor1.getValue().equals("") )  {
            status[0] = 3126;
          }
          else {
            if (LatestCTCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3130;
              position[0] = LatestCTCursor1.getLabel();
            }
            else {
              byte[] signature = LatestCTCursor1.getSignature();
              int sequence = LatestCTCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 65);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, domPro);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 66);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, domProKey);
              sqlj.runtime.NamedIterator iter = new ActiveCTCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
              ActiveCTCursor1 = (ActiveCTCursor) iter;
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        if (ActiveCTCursor1.next() ) {
          if ( (ActiveCTCursor1.getString4().equals("")) &&                (ActiveCTCursor1.getString1().equals( LatestCTCursor.toString("") ))                ) {
            byte[] signature = ActiveCTCursor1.getBytes1();
            int sequence = ActiveCTCursor1.getInt1() + 1;
            String refStrA = ActiveCTCursor1.getString2();
            String refStrB = ActiveCTCursor1.getString5();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 67);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, domProKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrB);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, domPro);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            status[0] = 3027;
            position[0] = domProKey;
          }
        }
        else {
          status[0] = 3025;
          position[0] = domProKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        ActiveCTCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      LatestCTCursor1.close();
    }
    catch (SQLException e) {
      status[0] = 3001;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (LatestCTCursor1 != null  && LatestCTCursor1.isClosed() == false) {
          LatestCTCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveCTCursor1 != null  && ActiveCTCursor1.isClosed() == false) {
          ActiveCTCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }

  public static void modifyOU( String domProKey
                             , String domPro
                             , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    LatestOUCursor LatestOUCursor1 = null;
    ActiveOUCursor ActiveOUCursor1 = null;
    status[0] = 0;
    try {
      domProKey = unescapeString(domProKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 68);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, domProKey);
            sqlj_stmt.setString(i++, "");
            sqlj.runtime.NamedIterator iter = new LatestOUCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            LatestOUCursor1 = (LatestOUCursor) iter;
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      if (LatestOUCursor1.next() ) {
        if (LatestOUCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3123;
          position[0] = LatestOUCursor1.getKeyName();
        }
        else {
          if (LatestOUCursor1.getValue().equals("") )  {
            status[0] = 3127;
          }
          else {
            if (LatestOUCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3131;
              position[0] = LatestOUCursor1.getLabel();
            }
            else {
              byte[] signature = LatestOUCursor1.getSignature();
              int sequence = LatestOUCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 69);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, domPro);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 70);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, domProKey);
              sqlj.runtime.NamedIterator iter = new ActiveOUCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
              ActiveOUCursor1 = (ActiveOUCursor) iter;
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        if (ActiveOUCursor1.next() ) {
          if ( (ActiveOUCursor1.getString3().equals("")) &&                (ActiveOUCursor1.getString1().equals(LatestCTCursor.toString("")))                ) {
            byte[] signature = ActiveOUCursor1.getBytes1();
            int sequence = ActiveOUCursor1.getInt1() + 1;
            String refStrA = ActiveOUCursor1.getString4();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 71);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, domProKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, domPro);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            status[0] = 3024;
            position[0] = domProKey;
          }
        }
        else {
          status[0] = 3023;
          position[0] = domProKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        ActiveOUCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      LatestOUCursor1.close();
    }
    catch (SQLException e) {
      status[0] = 3001;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (LatestOUCursor1 != null  && LatestOUCursor1.isClosed() == false) {
          LatestOUCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveOUCursor1 != null  && ActiveOUCursor1.isClosed() == false) {
          ActiveOUCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }

  public static void modifyCOS( String descKey
                              , String desc
                              , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    LatestCOSCursor LatestCOSCursor1 = null;
    ActiveCOSCursor ActiveCOSCursor1 = null;
    status[0] = 0;
    try {
      descKey = unescapeString(descKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 72);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, descKey);
            sqlj_stmt.setString(i++, "");
            sqlj.runtime.NamedIterator iter = new LatestCOSCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            LatestCOSCursor1 = (LatestCOSCursor) iter;
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      if (LatestCOSCursor1.next() ) {
        if (LatestCOSCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3125;
          position[0] = LatestCOSCursor1.getKeyName();
        }
        else {
          if (LatestCOSCursor1.getValue().equals("") )  {
            status[0] = 3129;
          }
          else {
            if (LatestCOSCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3133;
              position[0] = LatestCOSCursor1.getLabel();
            }
            else {
              byte[] signature = LatestCOSCursor1.getSignature();
              int sequence = LatestCOSCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 73);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, desc);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 74);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, descKey);
              sqlj.runtime.NamedIterator iter = new ActiveCOSCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
              ActiveCOSCursor1 = (ActiveCOSCursor) iter;
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        if (ActiveCOSCursor1.next() ) {
          if ( (ActiveCOSCursor1.getString3().equals("")) &&                (ActiveCOSCursor1.getString1().equals( LatestCTCursor.toString("") ))                ) {
            byte[] signature = ActiveCOSCursor1.getBytes1();
            int sequence = ActiveCOSCursor1.getInt1() + 1;
            String refStrA = ActiveCOSCursor1.getString4();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 75);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, descKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, desc);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            status[0] = 3029;
            position[0] = descKey;
          }
        }
        else {
          status[0] = 3016;
          position[0] = descKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        ActiveCOSCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      LatestCOSCursor1.close();
    }
    catch (SQLException e) {
      status[0] = 3001;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (LatestCOSCursor1 != null  && LatestCOSCursor1.isClosed() == false) {
          LatestCOSCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveCOSCursor1 != null  && ActiveCOSCursor1.isClosed() == false) {
          ActiveCOSCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }

}
