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

  /**
   * Reads the organizational unit and the certificate template, updates their
   * relation rows and reports the outcome through the output arrays.
   */
  public static void removeCOFromOU(String technicalKeyLabel, String
      ouLabel, String organizationLabel, String organizationUnitLabel,
      String certificateAttributeList, int[] returnCode, String[] returnSqlCode
      , int[] returnDiagnosticMessageTokens, String[]
      returnDiagnosticTextTokens) 
  {      
    byte[] outvar0 = null;
    byte[] outvar1 = null;
    int outvar2 = 0;
    String outvar3 = "";
    String outvar4 = "";
    String outvar7 = "";
    Add2OUCursor cursor = null;
    GetCTCursor cursor2 = null;
    AddRemoveCTOURelCursor cursor1 = null;
    returnCode[0] = 0;
    try {  
      technicalKeyLabel = unescapeString(technicalKeyLabel);
      ouLabel = unescapeString(ouLabel);
      organizationLabel = unescapeString(organizationLabel);
      organizationUnitLabel = unescapeString(organizationUnitLabel);
    
      {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
        if(_ctx_ == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext _exectx_ = _ctx_.getExecutionContext();
        if(_exectx_ == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (_exectx_) {
          RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
            ProfileKeys.getKey(0), 114);
          
          try {
            // Set IN parameters
            _stmt_.setString(1, ouLabel);
        
            cursor = new Add2OUCursor(
              _exectx_.executeQuery(), _exectx_.getFetchSize(),
              _exectx_.getMaxRows());
          }
          finally {
            _exectx_.releaseStatement();
          }  
        }
      }
      returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
      if (cursor.next()) {
        if (cursor.getString3().equals("") == false) {
          outvar0=cursor.getBytes1();
          outvar2=(cursor.getInt1())+1;
          outvar4=cursor.getString2();
          outvar7=cursor.getString5();
          outvar3=cursor.getString6();
          
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 115);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setString(2, ouLabel);
                _stmt_.setInt(3, outvar2);
                _stmt_.setString(4, LatestCTCursor.toString(""));
                _stmt_.setString(5, certificateAttributeList);
                _stmt_.setString(6, "");
                _stmt_.setString(7, "");
                _stmt_.setString(8, outvar3);
                _stmt_.setString(9, "");
                _stmt_.setString(10, outvar4);
                _exectx_.executeUpdate();
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        } else {
          if (cursor.getString1().equals(LatestCTCursor.
            toString("")) == false) {
            // NON LATEST CT VERSION
            returnCode[0] = 3123;
            returnDiagnosticTextTokens[0] = cursor.getString1();
          } else if (cursor.getString5().equals("")) {
            returnCode[0] = 3127;
          } else if (cursor.getString4().trim().equals(
            certificateAttributeList.trim()) == false)
            {
            returnCode[0] = 3131;
            returnDiagnosticTextTokens[0] = cursor.getString4();
          } else {
            // GET THE VALUES WE NEED
            outvar0=cursor.getBytes1();
            outvar2=cursor.getInt1();
            cursor.getString5();
          }
        }
      } else {
        // ORGANIZATIONAL UNIT LABEL NOT FOUND
        returnCode[0] = 3023;
        returnDiagnosticTextTokens[0] = ouLabel;
      }
      if (returnCode[0] == 0) {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      if (returnCode[0] == 0) {
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
         
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 116);
              
              try {
                // Set IN parameters
                _stmt_.setString(1, technicalKeyLabel);
                _stmt_.setString(2, "");
            
                cursor2 = new GetCTCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
          if (cursor2.next()) {
            outvar1=cursor2.getContent();              
          } else {
            // CERTIFICATE TEMPLATE NOT FOUND
            returnCode[0] = 3090;
            returnDiagnosticTextTokens[0] = technicalKeyLabel;
          }
      }
      if (returnCode[0] == 0) {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        if (organizationUnitLabel != null)
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 117);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setBytes(2, outvar1);
                _stmt_.setString(3, organizationLabel);
                _stmt_.setString(4, organizationUnitLabel);
                _stmt_.setBytes(5, outvar0);
                _stmt_.setBytes(6, outvar1);
                _stmt_.setString(7, organizationLabel);
                _stmt_.setString(8, organizationUnitLabel);
            
                cursor1 = new AddRemoveCTOURelCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        else
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 118);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setBytes(2, outvar1);
                _stmt_.setString(3, organizationLabel);
                _stmt_.setBytes(4, outvar0);
                _stmt_.setBytes(5, outvar1);
                _stmt_.setString(6, organizationLabel);
            
                cursor1 = new AddRemoveCTOURelCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        int certTemplateOUCount = 0;
        while (cursor1.next()) {
          if (cursor1.readTextColumn5().equals("")) {
            returnCode[0] = 3145;
            break;
          } else if (cursor1.readTextColumn1().equals("") == false) {
            // COUNT THE RELATION ROWS FOR CHECKING LATER
            certTemplateOUCount++;
            if (cursor1.readIntColumn() == outvar2 && cursor1.
              readTextColumn1().equals("") == true) {
              
              outvar7=cursor1.readTextColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 119);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setBytes(1, outvar0);
                    _stmt_.setInt(2, outvar2);
                    _stmt_.setBytes(3, outvar1);
                    _stmt_.setString(4, outvar7);
                    _stmt_.setString(5, organizationLabel);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            } else if (cursor1.readIntColumn() == outvar2 && cursor1.
              readTextColumn1().equals("") == true) {
              
              outvar7=cursor1.readTextColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 120);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setString(1, "");
                    _stmt_.setBytes(2, outvar0);
                    _stmt_.setInt(3, outvar2);
                    _stmt_.setBytes(4, outvar1);
                    _stmt_.setString(5, outvar7);
                    _stmt_.setString(6, organizationLabel);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            } else {
              outvar4=cursor1.readTextColumn2();
              outvar3=cursor1.readTextColumn3();
              outvar7=cursor1.readTextColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 121);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setBytes(1, outvar0);
                    _stmt_.setBytes(2, outvar1);
                    _stmt_.setString(3, "");
                    _stmt_.setString(4, "");
                    _stmt_.setString(5, organizationLabel);
                    _stmt_.setString(6, outvar7);
                    _stmt_.setString(7, outvar3);
                    _stmt_.setInt(8, outvar2);
                    _stmt_.setString(9, outvar4);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            }
          }
        }
        if (returnCode[0] == 0 && certTemplateOUCount == 
          0)
          {
          // No relation row was counted
          returnCode[0] = 3100;
        }
        if (returnCode[0] == 0) {
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        }
        cursor1.close();
      }
    }
    catch (SQLException sqle) {
      returnCode[0] = 3001;
      returnSqlCode[0] = sqle.getSQLState().substring(0, 5);
      returnDiagnosticMessageTokens[0] = sqle.getErrorCode();
      try {
        if (cursor != null && cursor.isClosed() == false) {
        cursor.close();
        }
      }
      catch (Exception ignoredException) {
      }
      try {
        if (cursor2 != null && cursor2.isClosed() == false) {
          cursor2.close();
        }
      }
      catch (Exception ignoredException) {
      }
      try {
        if (cursor1 != null && cursor1.isClosed() == false) {
          cursor1.close();
        }
      }
      catch (Exception ignoredException) {
      }
    }
  }

}
