package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;
import sqlj.runtime.ref.ResultSetIterImpl;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration implements ConfigConstants {
  
  private static short pendingStatus = 0;
  public static final int ERROR_CODE_BASE = 3158;
  
  public static void updateCOSRegist(String oldKey, String regName, String value, String lastName, String lastValue, String[] regist, int[] errorCode, String[] sqlState, int[] sqlCode, String[] errorMessage) {
    
    byte[] handle = new byte[32];
    byte[] quadlist = new byte[24];
    CheckCOSCursor c2 = null;
    UpdCOSRegCursor c3 = null;
    
    errorCode[0] = 0;
    try {
      String hexKey = unescapeString(oldKey);
      
      errorMessage[0] = LatestCTCursor.toString("");
      int j = 0;
      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),159);
          try {

            
            __stat.setString (1,hexKey);
            __stat.setString (2,"");
            c2 = new CheckCOSCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
       } errorMessage[0] = LatestCTCursor.toString("");  if (!c2.next()) {
        errorCode[0] = 3150;
        // No row found for the supplied key
        errorMessage[0] = hexKey.trim ();
      } else {
        
        
        
        handle = c2.getData();
        
      }


      if (errorCode[0] == 0) {
        errorMessage[0] = LatestCTCursor.toString("");
      }

      
      c2.close ();


      if (errorCode[0] == 0) {
        
        errorMessage[0] = LatestCTCursor.toString("");
        
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),160);
            try {

              
              __stat.setBytes (1,handle);
              __stat.setString (2,regName);
              __stat.setString (3,value);
              c3 = new UpdCOSRegCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        } errorMessage[0] = LatestCTCursor.toString("");  if (!c3.next()) {
          errorCode[0] = 3152;
          // No row returned for the supplied values
          errorMessage[0] = hexKey.trim () + LatestCTCursor.toString("") + regName.trim() + LatestCTCursor.toString("") + value.trim();
        } else {
          
          errorMessage[0] = LatestCTCursor.toString("");
          
          {
            
            
            ConnectionContext ctx =
              DefaultContext.getDefaultContext ();
            if (ctx == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
            ExecutionContext exectx =
              ctx.getExecutionContext ();
            if (exectx == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX ();
            synchronized (exectx) {
              
              RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),161);
              try {

                
                __stat.setString (1,lastName);
                __stat.setString (2,lastValue);
                __stat.setBytes (3,handle);
                __stat.setString (4,regName);
                __stat.setString (5,value);
                exectx.executeUpdate ();
              }
              finally {exectx.releaseStatement();}
            }
            
            

            
          }
          
          
          byte[] handles = c3.getReg();
          
          StringBuffer sb = new StringBuffer(48);
          
          // Two hex digits per byte; sign-extended values keep only their last two digits
          for (j=0; j < handles.length; j++ ) {
            String num = Integer.toHexString((int)handles[j]);
            if (num.length() < 2)
              sb.append('0');
             if (num.startsWith (LatestCTCursor.toString(""))) {
                sb.append(num.substring (6));
             } else sb.append (num);
          }
          
          
          regist[0] = sb.toString();
          
        }

        if (errorCode[0] == 0) {
          errorMessage[0] = LatestCTCursor.toString("");
        }

        
        c3.close ();

      }
    
    } catch (SQLException sqle) {
     
      errorCode[0] = 3001;
      sqlState[0] = sqle.getSQLState().substring(0,5);
      sqlCode[0] = sqle.getErrorCode();

      try {
        if (c2 != null && ! c2.isClosed ())  c2.close ();
        if (c3 != null && ! c3.isClosed ())  c3.close ();
      } catch (Exception e) { }
    
    }
  }

  /**
   * Deletes a COS registration.
   *
   */

  public static void deleteCOSRegist(String regist, int[] errorCode, String[] sqlState, int[] sqlCode, String[] errorMessage) {

    byte[] quad = hexToBytes(regist);
    errorCode[0] = 0;

    try {

      errorMessage[0] = LatestCTCursor.toString("");

      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),162);
          try {

            
            __stat.setBytes (1,quad);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }
    } catch (SQLException sqle) {
     
      errorCode[0] = 3001;
      sqlState[0] = sqle.getSQLState().substring(0,5);
      sqlCode[0] = sqle.getErrorCode();

    }

  }

  /**
   * Creates a COS registration handle from a counter, the current time
   * read from the database and the supplied key bytes.
   *
   * @param parms Key bytes, at most 24 of which are copied.
   *
   * @return Byte array containing the COS registration handle
   */
  private static byte[] buildRecord(byte[] parms) throws SQLException {
    byte[] result = new byte[32];
    long temp = 0;
    long hour,minutes,seconds,microseconds;

    
    
    {
      
      
      ConnectionContext ctx =
        DefaultContext.getDefaultContext ();
      if (ctx == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
      ExecutionContext exectx =
        ctx.getExecutionContext ();
      if (exectx == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX ();
      RTResultSet __rs;
      synchronized (exectx) {
        exectx.registerStatement (ctx,ProfileKeys.getKey (0),163);
        try {

          
          __rs = exectx.executeQuery ();
        }
        finally {exectx.releaseStatement();}
      }
      try {
        ResultSetIterImpl.checkColumns (__rs,4);
        if (! __rs.next ())
          RuntimeRefErrors.raise_NO_ROW_SELECT_INTO ();
        hour = __rs.getLongNoNull (1);
        minutes = __rs.getLongNoNull (2);
        seconds = __rs.getLongNoNull (3);
        microseconds = __rs.getLongNoNull (4);
        if (__rs.next ())
          RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO ();
      }
      finally {__rs.close();}
    }
    temp=(hour*3600)+(minutes*60)+seconds;
    temp=(1000000*temp)+microseconds;

    result[0] = 0;
    result[1] = (byte)(pendingStatus >>> 8);
    result[2] = (byte)(pendingStatus);
    result[3] = (byte)(temp >>> 32);
    result[4] = (byte)(temp >>> 24);
    result[5] = (byte)(temp >>> 16);
    result[6] = (byte)(temp >>> 8);
    result[7] = (byte)(temp);

    for (int i=0;i < ((parms.length <= 24) ? parms.length : 24);i++)
      result[i+8] = parms[i];

    pendingStatus++;

    return result;
  }

  /**
   * Adds a new COS registration handle.
   *
   * @param nuServiceName Object service name
   *
   * @param value Value for service name
   *
   * @param serviceType Registration service type
   *
   * @param keyString Hex key string
   *
   * @param keyType Key type
   *
   * @return The new registration handle
   */
  private static byte[] insertRegist(String nuServiceName, String value, String serviceType, String keyString, String keyType) throws SQLException {
    byte[] record = buildRecord(hexToBytes(keyString));

    
    
    {
      
      
      ConnectionContext ctx =
        DefaultContext.getDefaultContext ();
      if (ctx == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
      ExecutionContext exectx =
        ctx.getExecutionContext ();
      if (exectx == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX ();
      synchronized (exectx) {
        
        RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),164);
        try {
          
          __stat.setBytes (1,record);
          __stat.setString (2,value);
          __stat.setString (3,nuServiceName);
          __stat.setString (4,serviceType);
          __stat.setString (5,"");
          __stat.setString (6,"");
          __stat.setString (7,keyType);
          exectx.executeUpdate ();
        }
        finally {exectx.releaseStatement();}
      }
      
      

      
    }
    
    return record;
  }

  /**
   * Deletes a COS registration handle. An SQL error with one particular
   * SQL state is ignored.
   *
   * @param cosregist Object service registration handle
   *
   */
  private static void deleteRecord(byte[] cosregist) throws SQLException {

    try {

      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),165);
          try {

            
            __stat.setBytes (1,cosregist);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }
    } catch (SQLException sqle) {
     
      if (! sqle.getSQLState().substring(0,5).equals(LatestCTCursor.toString(""))) throw sqle;

    }

  }

  /**
   * Removes escape characters from a string, unless it holds a special
   * character that is not escaped.
   *
   * @param inStr String to be parsed
   *
   * @return The unescaped string, or null if an unescaped special character was found
   */
  private static String unescapeChecked(String inStr)
  {
    int slash = 0;
    int ii,jj,kk;
    boolean last = false;
    String outString = "";


    // A special character preceded by an even number of escape
    // characters is not escaped.
    for (ii = 0; ii < inStr.length(); ii++) {
      if (inStr.substring(ii,ii+1).equals("")
           || inStr.substring(ii,ii+1).equals("")) {
        slash = 0;
        for (jj = ii-1; jj >= 0 && inStr.substring(jj,jj+1).equals(""); jj--)
          slash++;
        if ((slash % 2) == 0) {
          last = true;
          break;
        }
      }
    }

    if (! last) {
      for (kk=0; kk < inStr.length(); kk++) {
        if (inStr.substring(kk,kk+1).equals("")) {
          if (kk < inStr.length() - 1
                && (inStr.substring(kk+1,kk+2).equals("")
                     || inStr.substring(kk+1,kk+2).equals("")
                     || inStr.substring(kk+1,kk+2).equals(""))) {
            outString += inStr.charAt(kk+1);
            kk++;
          } else outString += inStr.charAt(kk);
        } else outString += inStr.charAt(kk);
      }
    } else return null;


    return outString;
  }

  /**
   * Removes escape characters from a string.
   *
   * @param commaDelim String to be unescaped
   *
   * @return The unescaped string, or null for null input
   */
  private static String unescapeString(String commaDelim)
  {
    int kk;
    String outString = "";

    if (commaDelim == null)
      return null;


    for (kk=0; kk < commaDelim.length(); kk++) {
      if (commaDelim.substring(kk,kk+1).equals("")) {
        if (kk < commaDelim.length() - 1
              && (commaDelim.substring(kk+1,kk+2).equals("")
                     || commaDelim.substring(kk+1,kk+2).equals("")
                     || commaDelim.substring(kk+1,kk+2).equals(""))) {
          outString += commaDelim.charAt(kk+1);
          kk++;
        } else outString += commaDelim.charAt(kk);
      } else outString += commaDelim.charAt(kk);
    }


    return outString;
  }

  /**
   * Convert a hex string to a byte array. The first two characters are
   * skipped; parsing stops quietly at the first error.
   *
   * @param hexString String to be converted to byte array
   *
   * @return Byte array of 24 bytes
   */
  private static byte[] hexToBytes(String hexString)
  {
    int ii;

    byte[] hexByte = new byte[24];

    try {
      for (ii=0; ii < hexByte.length; ii++) {
        hexByte[ii]=(byte)Integer.parseInt( hexString.substring((2*(ii+1)),(2*(ii+2))),16);
      }
    } catch (Exception e) { }

    return hexByte;
  }

  /**
   * Refresh the access control lists.
   *
   * @param delete Whether to only delete the entries
   *
   * @param cosregist Registration handle for which to refresh lists
   *
   * @param cosRegistStr Registration key string
   *
   * @param errorMessage Error message string
   *
   * @return Always 0
   */
  private static int refreshAccessRecords(boolean delete, byte[] cosregist, String cosRegistStr, String[] errorMessage) throws SQLException 
  {
    int rc = 0;
    byte[] rowid = null;
    String registType = "";
    String key = "";
    String resource = "";
    String oldname = "";
    String newname = "";
    short routing = 0;
    AccessControlCursor c3 = null;

    if (delete) {

      errorMessage[0] = LatestCTCursor.toString("");

      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),166);
          try {

            
            __stat.setBytes (1,cosregist);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

    } else {

      errorMessage[0] = LatestCTCursor.toString("");

      // Retrieve the list of access control records which
      // have the supplied key.
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),167);
          try {

            
            __stat.setString (1,cosRegistStr);
            __stat.setString (2,"");
            __stat.setString (3,"");
            __stat.setString (4,"");
            __stat.setString (5,"");
            __stat.setString (6,"");
            __stat.setString (7,"");
            c3 = new AccessControlCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

      while (c3.next()) {
        
        rowid = c3.getBytes1();
        oldname = c3.getString1();
        newname = c3.getString3();
        registType = c3.getString4();
        key = c3.getString5();
        resource = c3.getString6();
        routing = c3.getShort1();
        
        errorMessage[0] = LatestCTCursor.toString("");
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),168);
            try {

              
              __stat.setBytes (1,rowid);
              __stat.setString (2,oldname);
              __stat.setBytes (3,cosregist);
              __stat.setString (4,cosRegistStr);
              __stat.setString (5,newname);
              __stat.setString (6,registType);
              __stat.setString (7,key);
              __stat.setShort (8,routing);
              __stat.setString (9,resource);
              exectx.executeUpdate ();
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        }
      } errorMessage[0] = LatestCTCursor.toString("");

      c3.close ();
      errorMessage[0] = LatestCTCursor.toString("");


      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),169);
          try {

            
            __stat.setString (1,cosRegistStr);
            __stat.setString (2,"");
            __stat.setString (3,"");
            __stat.setString (4,"");
            __stat.setString (5,"");
            __stat.setString (6,"");
            __stat.setString (7,"");
            c3 = new AccessControlCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

      while (c3.next()) {
        
        rowid = c3.getBytes1();
        oldname = c3.getString1();
        newname = c3.getString3();
        registType = c3.getString4();
        key = c3.getString5();
        resource = c3.getString6();
        routing = c3.getShort1();
        
        errorMessage[0] = LatestCTCursor.toString("");
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),170);
            try {

              
              __stat.setString (1,oldname);
              __stat.setBytes (2,rowid);
              __stat.setBytes (3,cosregist);
              __stat.setString (4,newname);
              __stat.setString (5,registType);
              exectx.executeUpdate ();
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        }
      } errorMessage[0] = LatestCTCursor.toString("");

      c3.close ();

    }

    return rc;
  }

} // DniConfiguration
