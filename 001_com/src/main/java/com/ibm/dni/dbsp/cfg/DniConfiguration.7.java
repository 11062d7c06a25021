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

  public static void addAttr2CT(String ATTR_NAME, String CT_INSTANCE_NAME, String ORDER, String CT_REF_VALUE, int[] RETURNCODE, String[] SQLSTATE, int[] SQLERRORCODE, String[] MESSAGETEXT)  {
  String CT_INSTANCE_NAME_UC = null;
  String ATTR_NAME_UC = null;
  String ATTR_ORDER_UC = null;
  byte[] CT_INSTANCE_ID = null;
  int MAX_ATTR_ORDER = ((Integer)(0)).intValue();
  String ATTR_STRING_VALUE = "";
  Add2CTCursor CTCursor = null;
  AddRemoveAttrCTRelCursor RTRCursor = null;
  RETURNCODE[0] = 0;

    try {
    CT_INSTANCE_NAME_UC = unescapeString(CT_INSTANCE_NAME);
    ATTR_NAME_UC = unescapeString(ATTR_NAME);
    if (ORDER != null && !ORDER.toUpperCase().equals("") &&
            (!ORDER.toUpperCase().equals("") && 
            !ORDER.toUpperCase().equals(""))
        ) { 
      RETURNCODE[0] = 3064; /* incorrect order value */
      MESSAGETEXT[0] = ORDER; /*for additional information*/
      return;
    } /* order value is incorrect */
    /* get CT template and instance */
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    {
    ConnectionContext connCtx = DefaultContext.getDefaultContext();
    if (connCtx == null) {
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    }
    ExecutionContext execCtx = connCtx.getExecutionContext();
    if (execCtx == null) {
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    synchronized(execCtx) {
      RTStatement rtStatement = null;
      rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 76);
      try {
        rtStatement.setString(1, CT_INSTANCE_NAME_UC);
        CTCursor = new Add2CTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally {
        {
          execCtx.releaseStatement();
        }
      }
    }
    }
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    if (CTCursor.next()) {
      if (CTCursor.instanceKind().equals("")) {
        if (!CTCursor.orderOption().equals(LatestCTCursor.toString(""))) {
          RETURNCODE[0] = 3122;
          MESSAGETEXT[0] = CTCursor.orderOption();
        } else if (CTCursor.attrValue().equals("")) {
            RETURNCODE[0] = 3126;
        } else if (!CTCursor.refValue().trim().equals(CT_REF_VALUE.trim())) { /* incorrect value */
          RETURNCODE[0] = 3130;
          MESSAGETEXT[0] = CTCursor.refValue(); /* for additional information */
        } else {
          CT_INSTANCE_ID = CTCursor.instanceId();
          MAX_ATTR_ORDER = CTCursor.attrOrder();
          CTCursor.attrValue();
        }
      } else {
        CTCursor.instanceKind();
        CT_INSTANCE_ID = CTCursor.instanceId();
        MAX_ATTR_ORDER = CTCursor.attrOrder() + 1;
        CTCursor.orderOption();
        String INSTANCE_NAME = CTCursor.instanceName();
        String INSTANCE_OWNER = CTCursor.instanceOwner();
        String INSTANCE_STATUS = CTCursor.instanceStatus();
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 77);
          try {
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setString(2, CT_INSTANCE_NAME_UC);
            rtStatement.setInt(3, MAX_ATTR_ORDER);
            rtStatement.setString(4, LatestCTCursor.toString(""));
            rtStatement.setString(5, INSTANCE_NAME);
            rtStatement.setString(6, CT_REF_VALUE);
            rtStatement.setString(7, "");
            rtStatement.setString(8, "");
            rtStatement.setString(9, INSTANCE_STATUS);
            rtStatement.setString(10, "");
            rtStatement.setString(11, INSTANCE_OWNER);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } 
    } else {
      RETURNCODE[0] = 3025;
      MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;
    } 
    if (RETURNCODE[0] == 0)  MESSAGETEXT[0] = LatestCTCursor.toString(""); 
    CTCursor.close();
    if (RETURNCODE[0] == 0) {
      MESSAGETEXT[0] = LatestCTCursor.toString("");
      {
      ConnectionContext connCtx = DefaultContext.getDefaultContext();
      if (connCtx == null) {
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      }
      ExecutionContext execCtx = connCtx.getExecutionContext();
      if (execCtx == null) {
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      synchronized(execCtx) {
        RTStatement rtStatement = null;
        rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 78);
        try {
          rtStatement.setBytes(1, CT_INSTANCE_ID);
          rtStatement.setString(2, ATTR_NAME_UC);
          RTRCursor = new AddRemoveAttrCTRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
        }
        finally {
          {
            execCtx.releaseStatement();
          }
        }
      }
      }
      MESSAGETEXT[0] = LatestCTCursor.toString("");
      boolean rs = RTRCursor.next();
      if (rs && (!((RTRCursor.relationKind()).equals("")))) {
        /* attr. relation already exists */
        RETURNCODE[0] = 3082;
      } else if (rs && ((RTRCursor.relationKind()).equals("") && RTRCursor.attrOrder() == MAX_ATTR_ORDER) ){  /*the same record */ 
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 79);
          try {
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setInt(2, MAX_ATTR_ORDER);
            rtStatement.setString(3, ATTR_NAME_UC);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
        ATTR_ORDER_UC = (ORDER == null ? "" : ORDER.toUpperCase());
        if (!RTRCursor.orderOption().equals(ATTR_ORDER_UC)) { /* updating insertion order */
          ATTR_STRING_VALUE = RTRCursor.attrValue();
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 80);
            try {
              rtStatement.setBytes(1, CT_INSTANCE_ID);
              rtStatement.setInt(2, MAX_ATTR_ORDER);
              rtStatement.setString(3, ATTR_NAME_UC);
              rtStatement.setString(4, ATTR_ORDER_UC);
              rtStatement.setString(5, ATTR_STRING_VALUE);
              rtStatement.setString(6, "");
              execCtx.executeUpdate();
            }
            finally {
              {
                execCtx.releaseStatement();
              }
            }
          }
          }
        }
      } /* the record exist */
      else  { /*insert new record into DB */
        ATTR_ORDER_UC = (ORDER == null ? "" : ORDER.toUpperCase());
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 81);
          try {
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setInt(2, MAX_ATTR_ORDER);
            rtStatement.setString(3, ATTR_NAME_UC);
            rtStatement.setString(4, ATTR_ORDER_UC);
            rtStatement.setString(5, "");
            rtStatement.setString(6, "");
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } /* the record doesn't exist */
      if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString(""); 
      RTRCursor.close();
    }
     } catch (SQLException e) { 
       RETURNCODE[0] = 3001;
       SQLSTATE[0] = e.getSQLState().substring(0,5);
       SQLERRORCODE[0] = e.getErrorCode(); 
       try {  
         if (CTCursor != null && !CTCursor.isClosed()) CTCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (RTRCursor != null && !RTRCursor.isClosed()) RTRCursor.close();
       } catch (Exception e1) {}; 
    }
  }

  public static void addCO2COS(String CT_INSTANCE_NAME, String ATTR_NAME, String CO_NAME, String CO_REF_VALUE, int[] RETURNCODE, String[] SQLSTATE, int[] SQLERRORCODE, String[] MESSAGETEXT)  {
  String CO_NAME_UC = null;
  String CT_INSTANCE_NAME_UC = null;
  String ATTR_NAME_UC = null;
  byte[] CT_INSTANCE_ID = null;
  byte[] COS_INSTANCE_ID = null;
  int MAX_COS_ATTR_ORDER = ((Integer)(0)).intValue();
  Add2COSCursor COSCursor = null;
  AddCTCursor CTCursor = null;
  AddRemoveCTCOSRelCursor CTCOSRelCursor = null;
  RETURNCODE[0] = 0;

try { 
    CO_NAME_UC = unescapeString(CO_NAME);
    CT_INSTANCE_NAME_UC = unescapeString(CT_INSTANCE_NAME);
    ATTR_NAME_UC = unescapeString(ATTR_NAME);

    /* get COS template and instance */
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    {
    ConnectionContext connCtx = DefaultContext.getDefaultContext();
    if (connCtx == null) {
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    }
    ExecutionContext execCtx = connCtx.getExecutionContext();
    if (execCtx == null) {
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    synchronized(execCtx) {
      RTStatement rtStatement = null;
      rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 82);
      try {
        rtStatement.setString(1, CO_NAME_UC); 
        COSCursor = new Add2COSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally {
        {
          execCtx.releaseStatement();
        }
      }
    }
    }
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    if (COSCursor.next()) {
      if (COSCursor.instanceKind().equals("")) {
        if (!COSCursor.orderOption().equals(LatestCTCursor.toString(""))) {
          RETURNCODE[0] =  3125;
          MESSAGETEXT[0] = COSCursor.orderOption();
        } else if (COSCursor.attrValue().equals("")) {
          RETURNCODE[0] = 3129;
        } else if (!COSCursor.refValue().trim().equals(CO_REF_VALUE.trim())) {
          RETURNCODE[0] = 3133; /* incorrect attribute value */
          MESSAGETEXT[0] = COSCursor.refValue(); /* for additional information */
        } else {
          COS_INSTANCE_ID = COSCursor.instanceId();
          MAX_COS_ATTR_ORDER = COSCursor.attrOrder();
          COSCursor.attrValue();
        }
      } else { /* insert by order */
        COSCursor.instanceKind();
        COS_INSTANCE_ID = COSCursor.instanceId();
        MAX_COS_ATTR_ORDER = COSCursor.attrOrder() + 1;
        COSCursor.orderOption();
        String INSTANCE_OWNER = COSCursor.instanceOwner();
        String INSTANCE_STATUS = COSCursor.instanceStatus();
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 83);
          try {
            rtStatement.setBytes(1, COS_INSTANCE_ID);
            rtStatement.setString(2, CO_NAME_UC);
            rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
            rtStatement.setString(4, LatestCTCursor.toString(""));
            rtStatement.setString(5, CO_REF_VALUE);
            rtStatement.setString(6, "");
            rtStatement.setString(7, "");
            rtStatement.setString(8, INSTANCE_STATUS);
            rtStatement.setString(9, "");
            rtStatement.setString(10, INSTANCE_OWNER);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } 
    } else { /* CO instance does not exist */
      RETURNCODE[0] = 3016;
      MESSAGETEXT[0] = CO_NAME_UC;
    } 
    if (RETURNCODE[0] == 0)  MESSAGETEXT[0] = LatestCTCursor.toString(""); 
    COSCursor.close();
      
    if (RETURNCODE[0] == 0)  { /* check CT instance for existing */
      MESSAGETEXT[0] = LatestCTCursor.toString("");
	  {
	  ConnectionContext connCtx = DefaultContext.getDefaultContext();
	  if (connCtx == null) {
	    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	  }
	  ExecutionContext execCtx = connCtx.getExecutionContext();
	  if (execCtx == null) {
	    RuntimeRefErrors.raise_NULL_EXEC_CTX();
	  }
	  synchronized(execCtx) {
	    RTStatement rtStatement = null;
	    rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 84);
	    try {
	      rtStatement.setString(1, CT_INSTANCE_NAME_UC); 
	      rtStatement.setString(2, "");
	      CTCursor = new AddCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	    }
	    finally {
	      {
	       execCtx.releaseStatement();
	      }
	    }
	  }
	  }
	  MESSAGETEXT[0] = LatestCTCursor.toString("");
	  if (CTCursor.next()) {
	      if ((CTCursor.instanceKind()).equals("")) {
	        RETURNCODE[0] = 3089;
	        MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;
	      }
	      else { 
	        CT_INSTANCE_ID = CTCursor.instanceId();
	      }
	  }
	  else {
	    RETURNCODE[0] = 3090; /* CT instance does not exist */
	    MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;} 
	    if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString(""); 
	      CTCursor.close();
      }

      if (RETURNCODE[0] == 0) {
      MESSAGETEXT[0] = LatestCTCursor.toString("");
        if (ATTR_NAME_UC.equals("")) {
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 85);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              CTCOSRelCursor = new AddRemoveCTCOSRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
            }
            finally {
           {
       execCtx.releaseStatement();
      }
            }
          }
          }
        }
        else {
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 86);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setString(3, ATTR_NAME_UC);
              CTCOSRelCursor = new AddRemoveCTCOSRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
            }
            finally {
              {
               execCtx.releaseStatement();
              }
            }
          }
          }
        }
        boolean FilledCTRef = false;
        boolean FilledCORef = false;
       while (CTCOSRelCursor.next())  { /* for every reference */
        if ((CTCOSRelCursor.relationKind()).equals("")) {
          if (CTCOSRelCursor.attrOrder() == MAX_COS_ATTR_ORDER && (ATTR_NAME_UC.equals("") && CTCOSRelCursor.attrName() == null ||
              !ATTR_NAME_UC.equals("") && CTCOSRelCursor.attrName() != null && CTCOSRelCursor.attrName().trim().equals(ATTR_NAME_UC.trim()))) {
            FilledCORef = true;
          }
          continue;
        }
        /* a null attribute name means an empty row */
        if (ATTR_NAME_UC.equals("") ||
            !ATTR_NAME_UC.equals("") && (CTCOSRelCursor.attrName() == null || CTCOSRelCursor.attrName().trim().equals(ATTR_NAME_UC.trim()))) {
          FilledCTRef = true;
          break;
        }
      } 
      
      if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString("");
        CTCOSRelCursor.close();
        if (FilledCTRef) { RETURNCODE[0] = 3095; } else 
        { /*updating or inserting reference*/
        if (!FilledCORef) {
          if (ATTR_NAME_UC.equals("")) ATTR_NAME_UC = null;
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 87);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID);
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
              rtStatement.setString(4, "");
              rtStatement.setString(5, ""); 
              rtStatement.setString(6, ATTR_NAME_UC);
              execCtx.executeUpdate();
            }
            finally {
              {
              execCtx.releaseStatement();
            }
            }
          }
          }
        } else { /* this attribute relation already exist */
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
             RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 88);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
              rtStatement.setString(4, "");
              rtStatement.setString(5, ATTR_NAME_UC);
              rtStatement.setString(6, "");
              rtStatement.setString(7, ATTR_NAME_UC);
              rtStatement.setString(8, "");
              rtStatement.setString(9, ATTR_NAME_UC);
              execCtx.executeUpdate();
            }
            finally {
              {
                execCtx.releaseStatement();
              }
            }
          }
          }
        }
        } /*else */
      } 
    } catch (SQLException e) { 
       RETURNCODE[0] = 3001;
       SQLSTATE[0] = e.getSQLState().substring(0,5);
       SQLERRORCODE[0] = e.getErrorCode(); 
       try {  
         if (COSCursor != null && !COSCursor.isClosed()) COSCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (CTCursor != null && !CTCursor.isClosed()) CTCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (CTCOSRelCursor != null && !CTCOSRelCursor.isClosed()) CTCOSRelCursor.close();
       } catch (Exception e1) {}; 
     } 
  }

}
