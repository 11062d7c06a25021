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

    public static void resetOU (String id, String idType, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        Object name_input = null;
        String name_charOnly = null;
        String name_sensitive1 = null;
        int name_len = 0;
        int name_int = 0;
        String group_input = "";
        ResetOUCursor cursor = null;
        String group_charOnly = null;


        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call
        try {
            sqlMsg[0] = LatestCTCursor.toString("");

            // Validate input fields
            name_charOnly = id;
            name_charOnly = name_charOnly.trim();

            if ( (name_sensitive1 = unescapeChecked(name_charOnly)) != null) {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            148/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_sensitive1);
                        st.setString(2 /*chainChar*/, group_input);
                        cursor = new ResetOUCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }

            else {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            149/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_charOnly);
                        st.setString(2 /*chainChar*/, group_input);
                        st.setString(3 /*chainChar*/, LatestCTCursor.toString(""));
                        cursor = new ResetOUCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }
            while ( cursor.next() )
            {
                if ( cursor.getName().equals(LatestCTCursor.toString("")) != true ) {
                    SQL_returnCode[0] = 3123;
                    sqlMsg[0] = cursor.getName();
                    break;
                }
                name_int += 1;

                if ( cursor.getBlob() != null)  {
                    sqlMsg[0] = LatestCTCursor.toString("");
                    byte[] objectBytes = cursor.getBlob();
                    deleteRecord(objectBytes);
                }

                // Update input fields
                byte[] name_Blob = cursor.getPayload();
                int name_count = cursor.getCount();
                group_charOnly = cursor.getCode();

                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            150/*stmtNumber*/);
                    try {
                        st.setBytes(1 /*varBytes*/, name_Blob);
                        st.setInt(2, name_count);
                        _ec.executeUpdate();
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
                if ("".equals(group_charOnly)) {
                    if (name_count > 1) {
                        --name_count;

                        sqlMsg[0] = LatestCTCursor.toString("");
                        // Create statement context
                        ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                        if (ctx1 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext _ec1 = ctx1.getExecutionContext();
                        if (_ec1 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (_ec1) {
                            RTStatement st1 = _ec1.registerStatement(ctx1,
                                    ProfileKeys.getKey(0)/*keys*/,
                                    151/*stmtNumber*/);
                            try {
                                st1.setString(1 /*chainChar*/, group_charOnly);
                                st1.setBytes(2 /*varBytes*/, name_Blob);
                                st1.setInt(3, name_count);
                                st1.setString(4 /*chainChar*/, group_charOnly);
                                _ec1.executeUpdate();
                            }
                            finally {
                                _ec1.releaseStatement();
                            }
                        }
                    }
                }
            }
            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }
            cursor.close();

            if ((SQL_returnCode[0] == 0) && (name_int == 0)) 
            {
                SQL_returnCode[0] = 3147;
            }
            return;
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = 3001;
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
        }

    }
    // End: procedureBody

    public static void resetCOS (String id, String idType, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        Object name_input = null;
        String name_sensitive1 = null;
        String name_charOnly = null;
        int name_len = 0;
        ResetCOSCursor cursor = null;
        String group_charOnly = null;
        String group_input = "";
        int name_int = 0;


        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call

        try {
            sqlMsg[0] = LatestCTCursor.toString("");

            // Validate input fields
            name_charOnly = id;
            name_charOnly = name_charOnly.trim();
            if ((name_sensitive1 = unescapeChecked(name_charOnly)) != null) {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            152/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_sensitive1);
                        st.setString(2 /*chainChar*/, group_input);
                        cursor = new ResetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }

            else {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            153/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_charOnly);
                        st.setString(2 /*chainChar*/, group_input);
                        st.setString(3 /*chainChar*/, LatestCTCursor.toString(""));
                        cursor = new ResetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }
            while ( cursor.next() )
            {
                if ((cursor.getName().equals(LatestCTCursor.toString(""))) != true) {
                    SQL_returnCode[0] = 3125;
                    sqlMsg[0] = cursor.getName();
                    break;
                }
                name_int += 1;

                if ( cursor.getBlob() != null)  {
                    sqlMsg[0] = LatestCTCursor.toString("");
                    byte[] objectBytes = cursor.getBlob();
                    deleteRecord(objectBytes);
                }

                // Update input fields
                byte[] name_Blob = cursor.getPayload();
                int name_count = cursor.getCount();
                group_charOnly = cursor.getCode();

                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            154/*stmtNumber*/);
                    try {
                        st.setBytes(1 /*varBytes*/, name_Blob);
                        st.setInt(2, name_count);
                        _ec.executeUpdate();
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }

                if ("".equals(group_charOnly)) {
                    if (name_count > 1) {
                        --name_count;

                        sqlMsg[0] = LatestCTCursor.toString("");
                        // Create statement context
                        ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                        if (ctx2 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext _ec2 = ctx2.getExecutionContext();
                        if (_ec2 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (_ec2) {
                            RTStatement st2 = _ec2.registerStatement(ctx2,
                                    ProfileKeys.getKey(0)/*keys*/,
                                    155/*stmtNumber*/);
                            try {
                                st2.setString(1 /*chainChar*/, group_charOnly);
                                st2.setBytes(2 /*varBytes*/, name_Blob);
                                st2.setInt(3, name_count);
                                st2.setString(4 /*chainChar*/, group_charOnly);
                                _ec2.executeUpdate();
                            }
                            finally {
                                _ec2.releaseStatement();
                            }
                        }
                    }
                }
            }
            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }

            cursor.close();

            if ((SQL_returnCode[0] == 0) && (name_int == 0))
            {
                SQL_returnCode[0] = 3148;
            }

            return;
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = 3001;
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
        }
    }
    // End: procedureBody

    public static void createCOSRegist (String coAttrib, String coState, String coId,
            String coManage, String coKeyType, String coRegType,
            String coAttrGrp, String coPolicy, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        byte[] coKeyLabel_binData = new byte[32];
        byte[] coKeyType_binData = toBytes(coKeyType);


        GetCOSCursor cursor = null;
        CheckCOSCursor cursor2 = null;

        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call
        try {

            String coAttrib_charOnly = unescapeString(coAttrib);

            sqlMsg[0] = LatestCTCursor.toString("");

            // Create statement context
            ConnectionContext ctx = DefaultContext.getDefaultContext();
            if (ctx == null) {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            ExecutionContext _ec = ctx.getExecutionContext();
            if (_ec == null) {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (_ec) {
                RTStatement st = _ec.registerStatement(ctx,
                        ProfileKeys.getKey(0)/*keys*/,
                        156/*stmtNumber*/);
                try {
                    st.setString(1 /*chainChar*/, coAttrib_charOnly);
                    st.setString(2 /*chainChar*/, "");
                    cursor = new GetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                }
                finally {
                    _ec.releaseStatement();
                }
            }

            sqlMsg[0] = LatestCTCursor.toString("");
            if ( !cursor.next() ) {
                SQL_returnCode[0] = 3150;
                sqlMsg[0] = coAttrib_charOnly.trim();
            }
            else if (cursor.getObjectName().equals("")) {
                SQL_returnCode[0] = 3155;
                sqlMsg[0] = coAttrib_charOnly.trim();
            }
            else {
                coKeyLabel_binData = cursor.getObjectBytes();
            }


            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }
            cursor.close();

            if ( SQL_returnCode[0] == 0 ) {
                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                if (ctx2 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec2 = ctx2.getExecutionContext();
                if (_ec2 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec2) {
                    RTStatement st2 = _ec2.registerStatement(ctx2,
                            ProfileKeys.getKey(0)/*keys*/,
                            157/*stmtNumber*/);
                    try {
                        st2.setBytes(1 /*varBytes*/, coKeyLabel_binData);
                        st2.setString(2 /*chainChar*/, coState);
                        st2.setString(3 /*chainChar*/, coId);
                        cursor2 = new CheckCOSCursor(_ec2.executeQuery(), _ec2.getFetchSize(), _ec2.getMaxRows());
                    }
                    finally {
                        _ec2.releaseStatement();
                    }
                }

                sqlMsg[0] = LatestCTCursor.toString("");
                if ( cursor2.next() ) {
                    SQL_returnCode[0]= 3151;
                    sqlMsg[0] = coAttrib_charOnly.trim() + LatestCTCursor.toString("") +
                            coState.trim() + LatestCTCursor.toString("") + coId.trim();
                }
                if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }

                cursor2.close();
            }

            if ( SQL_returnCode[0] == 0 ) {
                sqlMsg[0] = LatestCTCursor.toString("");

                // Create statement context
                ConnectionContext ctx3 = DefaultContext.getDefaultContext();
                if (ctx3 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec3 = ctx3.getExecutionContext();
                if (_ec3 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec3) {
                    RTStatement st3 = _ec3.registerStatement(ctx3,
                            ProfileKeys.getKey(0)/*keys*/,
                            158/*stmtNumber*/);
                    try {
                        st3.setBytes(1 /*varBytes*/, coKeyLabel_binData);
                        st3.setString(2 /*chainChar*/, coState);
                        st3.setString(3 /*chainChar*/, coId);
                        st3.setBytes(4 /*varBytes*/, coKeyType_binData);
                        st3.setString(5 /*chainChar*/, coRegType);
                        st3.setString(6 /*chainChar*/, coAttrGrp);
                        st3.setString(7 /*chainChar*/, coPolicy);
                        st3.setString(8 /*chainChar*/, coManage);
                        _ec3.executeUpdate();
                    }
                    finally {
                        _ec3.releaseStatement();
                    }
                }
            }
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = 3001;
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
            try {
                if ((cursor2 != null) && (cursor2.isClosed() != true)) {
                    cursor2.close();
                }
            }
            catch (Exception exc2) {
            }
        }

    }
    // End: procedureBody

}
