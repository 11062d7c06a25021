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

    /**
     * Removes the relationship between a CT object and a COS object.
     * The result code is written to returnCode[0]; on an SQL error the SQL state
     * and error code are written to sqlState[0] and sqlCode[0].
     */
    public static void removeCOFromCOS(String ctName, String cosName, String relationship, String ownerName,
            int returnCode[], String sqlState[], int sqlCode[], String errorInfo[])
    {
        byte ctId[] = null;
        byte cosId[] = null;
        int sequence = 0;
        String emptyValue = "";
        Add2COSCursor add2coscursor = null;
        AddCTCursor addctcursor = null;
        AddRemoveCTCOSRelCursor relcursor = null;
        returnCode[0] = 0;
        try
        {
            cosName = unescapeString(cosName);
            relationship = unescapeString(relationship);
            ctName = unescapeString(ctName);
            errorInfo[0] = LatestCTCursor.toString("");
            ConnectionContext defaultContext = DefaultContext.getDefaultContext();
            if(defaultContext == null)
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext executionContext = defaultContext.getExecutionContext();
            if(executionContext == null)
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized(executionContext)
            {
                RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 106);
                try
                {
                    statement.setString(1, cosName);
                    add2coscursor = new Add2COSCursor(executionContext.executeQuery(), executionContext.getFetchSize(),
                            executionContext.getMaxRows());
                }
                finally
                {
                    executionContext.releaseStatement();
                }
            }
            errorInfo[0] = LatestCTCursor.toString("");
            if(add2coscursor.next())
            {
                if(add2coscursor.getString3().equals(""))
                {
                    if(!add2coscursor.getString1().equals(LatestCTCursor.toString("")))
                    {
                        returnCode[0] = 3125;
                        errorInfo[0] = add2coscursor.getString1();
                    } else
                    if(add2coscursor.getString5().equals(""))
                        returnCode[0] = 3129;
                    else
                    if(!add2coscursor.getString4().trim().equals(ownerName.trim()))
                    {
                        returnCode[0] = 3133;
                        errorInfo[0] = add2coscursor.getString4();
                    } else
                    {
                        cosId = add2coscursor.getBytes1();
                        sequence = add2coscursor.getInt1();
                        add2coscursor.getString5();
                    }
                } else
                {
                    add2coscursor.getString3();
                    cosId = add2coscursor.getBytes1();
                    sequence = add2coscursor.getInt1() + 1;
                    add2coscursor.getString1();
                    add2coscursor.getString5();
                    String s12 = add2coscursor.getString2();
                    String s13 = add2coscursor.getString6();
                    errorInfo[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 107);
                        try
                        {
                            statement.setBytes(1, cosId);
                            statement.setString(2, cosName);
                            statement.setInt(3, sequence);
                            statement.setString(4, LatestCTCursor.toString(""));
                            statement.setString(5, ownerName);
                            statement.setString(6, "");
                            statement.setString(7, "");
                            statement.setString(8, s13);
                            statement.setString(9, "");
                            statement.setString(10, s12);
                            executionContext1.executeUpdate();
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                }
            } else
            {
                returnCode[0] = 3016;
                errorInfo[0] = cosName;
            }
            if(returnCode[0] == 0)
                errorInfo[0] = LatestCTCursor.toString("");
            add2coscursor.close();
            if(returnCode[0] == 0)
            {
                errorInfo[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if(defaultContext1 == null)
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if(executionContext1 == null)
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(executionContext1)
                {
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 108);
                    try
                    {
                        statement.setString(1, ctName);
                        statement.setString(2, "");
                        addctcursor = new AddCTCursor(executionContext1.executeQuery(), executionContext1.getFetchSize(),
                                executionContext1.getMaxRows());
                    }
                    finally
                    {
                        executionContext1.releaseStatement();
                    }
                }
                errorInfo[0] = LatestCTCursor.toString("");
                if(addctcursor.next())
                {
                    if(addctcursor.getString1().equals(""))
                    {
                        returnCode[0] = 3089;
                        errorInfo[0] = ctName;
                    } else
                    {
                        ctId = addctcursor.getBytes1();
                    }
                } else
                {
                    returnCode[0] = 3090;
                    errorInfo[0] = ctName;
                }
                if(returnCode[0] == 0)
                    errorInfo[0] = LatestCTCursor.toString("");
                addctcursor.close();
            }
            if(returnCode[0] == 0)
            {
                errorInfo[0] = LatestCTCursor.toString("");
                if(relationship.equals(""))
                {
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 109);
                        try
                        {
                            statement.setBytes(1, cosId);
                            statement.setBytes(2, ctId);
                            relcursor = new AddRemoveCTCOSRelCursor(executionContext1.executeQuery(),
                                    executionContext1.getFetchSize(), executionContext1.getMaxRows());
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                } else
                {
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 110);
                        try
                        {
                            statement.setBytes(1, cosId);
                            statement.setBytes(2, ctId);
                            statement.setString(3, relationship);
                            relcursor = new AddRemoveCTCOSRelCursor(executionContext1.executeQuery(),
                                    executionContext1.getFetchSize(), executionContext1.getMaxRows());
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                }
                errorInfo[0] = LatestCTCursor.toString("");
                if(relcursor.next() && !relcursor.readTextColumn2().equals(""))
                {
                    if(relcursor.readTextColumn3().equals(""))
                    {
                        returnCode[0] = 3145;
                    } else
                    if(relcursor.readIntColumn() == sequence)
                    {
                        if(relationship.equals(""))
                        {
                            errorInfo[0] = LatestCTCursor.toString("");
                            ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                            if(defaultContext1 == null)
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                            if(executionContext1 == null)
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            synchronized(executionContext1)
                            {
                                RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0),
                                        111);
                                try
                                {
                                    statement.setBytes(1, cosId);
                                    statement.setInt(2, sequence);
                                    statement.setBytes(3, ctId);
                                    executionContext1.executeUpdate();
                                }
                                finally
                                {
                                    executionContext1.releaseStatement();
                                }
                            }
                        } else
                        {
                            errorInfo[0] = LatestCTCursor.toString("");
                            ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                            if(defaultContext1 == null)
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                            if(executionContext1 == null)
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            synchronized(executionContext1)
                            {
                                RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0),
                                        112);
                                try
                                {
                                    statement.setBytes(1, cosId);
                                    statement.setInt(2, sequence);
                                    statement.setBytes(3, ctId);
                                    statement.setString(4, relationship);
                                    executionContext1.executeUpdate();
                                }
                                finally
                                {
                                    executionContext1.releaseStatement();
                                }
                            }
                        }
                    } else
                    {
                        String s15 = relationship.equals("") ? null : relationship;
                        errorInfo[0] = LatestCTCursor.toString("");
                        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                        if(defaultContext1 == null)
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                        if(executionContext1 == null)
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(executionContext1)
                        {
                            RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 113);
                            try
                            {
                                statement.setBytes(1, cosId);
                                statement.setBytes(2, ctId);
                                statement.setInt(3, sequence);
                                statement.setString(4, "");
                                statement.setString(5, "");
                                statement.setString(6, s15);
                                executionContext1.executeUpdate();
                            }
                            finally
                            {
                                executionContext1.releaseStatement();
                            }
                        }
                    }
                } else
                {
                    returnCode[0] = 3098;
                }
                if(returnCode[0] == 0)
                    errorInfo[0] = LatestCTCursor.toString("");
                relcursor.close();
            }
        }
        catch(SQLException sqlexception)
        {
            returnCode[0] = 3001;
            sqlState[0] = sqlexception.getSQLState().substring(0, 5);
            sqlCode[0] = sqlexception.getErrorCode();
            try
            {
                if(add2coscursor != null && !add2coscursor.isClosed())
                    add2coscursor.close();
            }
            catch(Exception ex1) { }
            try
            {
                if(addctcursor != null && !addctcursor.isClosed())
                    addctcursor.close();
            }
            catch(Exception exception5) { }
            try
            {
                if(relcursor != null && !relcursor.isClosed())
                    relcursor.close();
            }
            catch(Exception exception6) { }
        }
    }
}
