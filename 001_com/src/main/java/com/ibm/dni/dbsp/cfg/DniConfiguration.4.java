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

    public static void deployCOS (String uuid, String user, String localtime, int rc[], String SQLState[], int SQLError[], String SQLErrorText[]) {

        String datetime = LatestCTCursor.toString("");
        String disposition = "";
        String localz = "";
        String retstmt = "";
        String uuidstr = "";
        String text = "";
        String TRGID = "";
        int version = 0;
        ApproveDeployCOSCursor results = null;

        rc[0] = 0;

        try {

                if ( localtime.equals("") ) {
                    datetime = LatestCTCursor.toString("");
                }

                SQLErrorText[0] = LatestCTCursor.toString("");

                // .. LOOK UP BY THE CONVERTED ID WHEN THERE IS ONE, ELSE BY THE TRIMMED ONE //
                String localUuid = uuid.trim();
                if ( (localz = unescapeChecked(localUuid)) != null ) {
                 ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 37);
                    try
                    {
                      __sJT_stmt.setString(1, localz);
                      __sJT_stmt.setString(2, disposition);
                      __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(4, datetime);

                      results = new ApproveDeployCOSCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }  
                } else {
                  ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 38);
                    try
                    {
                      __sJT_stmt.setString(1, localUuid);
                      __sJT_stmt.setString(2, disposition);
                      __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(4, datetime);

                      results = new ApproveDeployCOSCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }
                }

                version = 0;

                while (results.next())
                    {

                    ++version;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    byte UUI[] = results.readBytesColumn1();
                    int decver = results.readIntColumn();
                    retstmt = results.readTextColumn1();
                    TRGID = results.readTextColumn2();
                    String RE = results.readTextColumn4();
                    String UPD = results.readTextColumn5();
                    String CREUID = results.readTextColumn6();

                    if ( results.readBytesColumn2() != null ) {
                        deleteRecord(results.readBytesColumn2());
                    }

                    if (!UPD.equals (""))
                        localz = "";
                    else
                        localz = null;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 39);
                      try
                      {
                        __sJT_stmt.setBytes(1, UUI);
                        __sJT_stmt.setString(2, retstmt);
                        __sJT_stmt.setInt(3, decver);
                        __sJT_stmt.setString(4, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(5, user);
                        __sJT_stmt.setString(6, RE);
                        __sJT_stmt.setString(7, localz);
                        __sJT_stmt.setString(8, CREUID);
                        __sJT_stmt.setString(9, UPD);
                        __sJT_stmt.setString(10, TRGID);

                        __sJT_execCtx.executeUpdate();
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx1 = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx1 == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx1 = __sJT_connCtx1.getExecutionContext();
                    if (__sJT_execCtx1 == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx1)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx1.registerStatement(__sJT_connCtx1, ProfileKeys.getKey(0), 40);
                      try
                      {
                        __sJT_stmt.setBytes(1, UUI);
                        __sJT_stmt.setInt(2, decver);
                        __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(4, LatestCTCursor.toString(""));

                        __sJT_execCtx1.executeUpdate();
                      } finally {
                        __sJT_execCtx1.releaseStatement();  
                      }
                    }

                    if (decver > 1) {
                        decver--;

                        ConnectionContext __sJT_connCtx2 = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx2 == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx2 = __sJT_connCtx2.getExecutionContext();
                        if (__sJT_execCtx2 == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx2)
                        {
                          RTStatement __sJT_stmt = __sJT_execCtx2.registerStatement(__sJT_connCtx2, ProfileKeys.getKey(0), 41);
                          try
                          {
                            __sJT_stmt.setBytes(1, UUI);
                            __sJT_stmt.setInt(2, decver);
                            __sJT_stmt.setString(3, "");

                            __sJT_execCtx2.executeUpdate();
                          } finally {
                            __sJT_execCtx2.releaseStatement();  
                          }
                        }
                    }
                    }

                if (rc[0] == 0) {

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 42);
                      try
                      {
                        __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(3, LatestCTCursor.toString(""));

                        __sJT_execCtx.executeUpdate();
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }
                }

                if (rc[0] == 0) {
                    SQLErrorText[0] = LatestCTCursor.toString("");
                    }

                results.close();

                // .. NO ROWS MATCHED //
                if (version == 0) {
                    rc[0] = 3081;
                    SQLErrorText[0] = LatestCTCursor.toString("");
                    }

        } catch (SQLException e) {
            rc[0] = 3001;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( results != null && !results.isClosed() ) results.close();
            } catch (Exception cre) {
            }
        }
    }

    public static void rejectCT (String uuid, String user, String disposition, String comments, int rc[], String SQLState[],int SQLError[], String SQLErrorText[]) {

        int allrequests = 0;
        String localz = "";
        RejectCTCursor checkin = null;
       	rc[0] = 0;

        try {

		SQLErrorText[0] = LatestCTCursor.toString("");

		String localUuid = uuid.trim();
                if ( (localz = unescapeChecked(localUuid)) != null ) {
            	  ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 43);
                    try
                    {
                      __sJT_stmt.setString(1, localz);
                      __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(3, "");

                      checkin = new RejectCTCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }  
        	} else {

                ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                if (__sJT_connCtx == null)
                   RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                if (__sJT_execCtx == null)
                   RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(__sJT_execCtx)
                {
                  RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 44);
                  try
                  {
                    __sJT_stmt.setString(1, localUuid);
                    __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                    __sJT_stmt.setString(3, "");

                    checkin = new RejectCTCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                  } finally {
                    __sJT_execCtx.releaseStatement();  
                  }
                }
            }

		while (checkin.next()) {
                    ++allrequests;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    if ((checkin.getKey () != null)) {

                        SQLErrorText[0] = LatestCTCursor.toString("");

                        deleteRecord(checkin.getKey());

                    }

                    SQLErrorText[0] = LatestCTCursor.toString("");

			byte pointer [] = insertRegist(user,LatestCTCursor.toString(""),LatestCTCursor.toString(""),disposition,comments);

			byte content [] = checkin.getPayload();
			int index = checkin.getCount();

                      	SQLErrorText[0] = LatestCTCursor.toString("");

                      	ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                        if (__sJT_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx)
                        {
                          RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 45);
                          try
                          {
                            __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                            __sJT_stmt.setBytes(2, pointer);
                            __sJT_stmt.setBytes(3, content);
                            __sJT_stmt.setInt(4, index);
                            __sJT_stmt.setString(5, LatestCTCursor.toString(""));

                            __sJT_execCtx.executeUpdate();
                          } finally {
                            __sJT_execCtx.releaseStatement();  
                          }
                        }

		}

              if (rc[0] == 0) {
                SQLErrorText[0] = LatestCTCursor.toString("");
                }

            checkin.close();

            if (allrequests == 0) {
                // .. NO ROWS MATCHED //
      		rc[0] = 3078;
                SQLErrorText[0] = LatestCTCursor.toString("");
                }

        } catch (SQLException e) {

            rc[0] = 3001;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( checkin != null && !checkin.isClosed() ) checkin.close();
            } catch (Exception cre) {
            }

        }
    }

    public static void rejectOU (String uuid, String user, String disposition, String comments, int rc[], String SQLState[],int SQLError[], String SQLErrorText[]) {

        int allrequests = 0;
        String localz = "";
        RejectOUCursor checkin = null;
       	rc[0] = 0;

        try {

		SQLErrorText[0] = LatestCTCursor.toString("");

		String localUuid = uuid.trim();
 		if ( (localz = unescapeChecked(localUuid)) != null ) {

            	    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 46);
                      try
                      {
                        __sJT_stmt.setString(1, localz);
                        __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(3, "");

                        checkin = new RejectOUCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }  
        	} else {

                ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                if (__sJT_connCtx == null)
                   RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                if (__sJT_execCtx == null)
                   RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(__sJT_execCtx)
                {
                  RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 47);
                  try
                  {
                    __sJT_stmt.setString(1, localUuid);
                    __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                    __sJT_stmt.setString(3, "");

                    checkin = new RejectOUCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                  } finally {
                    __sJT_execCtx.releaseStatement();  
                  }
                }
            }

		while (checkin.next()) {
      			++allrequests;

                        SQLErrorText[0] = LatestCTCursor.toString("");

			if ((checkin.getKey () != null)) {

                          SQLErrorText[0] = LatestCTCursor.toString("");

				deleteRecord(checkin.getKey());

			}

                        SQLErrorText[0] = LatestCTCursor.toString("");

			byte pointer2 [] = insertRegist(user,LatestCTCursor.toString(""),LatestCTCursor.toString(""),disposition,comments);

			byte content2 [] = checkin.getPayload();
                	int index2 = checkin.getCount();

                	SQLErrorText[0] = LatestCTCursor.toString("");

                	ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                        if (__sJT_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx)
                        {
                          RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 48);
                          try
                          {
                            __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                            __sJT_stmt.setBytes(2, pointer2);
                            __sJT_stmt.setBytes(3, content2);
                            __sJT_stmt.setInt(4, index2);
                            __sJT_stmt.setString(5, LatestCTCursor.toString(""));

                            __sJT_execCtx.executeUpdate();
                          } finally {
                            __sJT_execCtx.releaseStatement();  
                          }
                        }
		}

              if (rc[0] == 0) {

                SQLErrorText[0] = LatestCTCursor.toString("");

            	}

            checkin.close();

            if (allrequests == 0) {
                // .. NO ROWS MATCHED //

                rc[0] = 3079;

                SQLErrorText[0] = LatestCTCursor.toString("");

            }

        } catch (SQLException e) {
            rc[0] = 3001;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( checkin != null && !checkin.isClosed() ) checkin.close();
            } catch (Exception cre) {
            }

        }
    }

}
