/*
 * Wraps an SQLJ result set so that seven columns can be read from the current row through typed
 * getters: a byte array, an int and five strings. Construction hands the result set to
 * ResultSetIterImpl and then resolves one index per column into the private fields. After that,
 * each getter is a single indexed read against whichever row next() last positioned the iterator
 * on.
 */
package com.ibm.dni.dbsp.cfg;

import java.sql.SQLException;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
 * ActiveCTCursor is a wrapper class for an iterator over query
 * results. It provides a convenient API, similar to JDBC, for viewing
 * the results.
 *
 * The column indexes are looked up once, when the cursor is created,
 * from names resolved through LatestCTCursor.toString.
 */
public class ActiveCTCursor extends ResultSetIterImpl
                          implements NamedIterator
{
    private int colString5;
    private int colString4;
    private int colString3;
    private int colString2;
    private int colString1;
    private int colInt1;
    /**
     * Holds the index both constructors resolve first. It is stored as a number so that getBytes1
     * does no name search per row.
     */
    private int colBytes1;



    /**
     * Super is called before any findColumn, because the lookup runs against the wrapped result
     * set. Any SQLException from a lookup propagates, and no cursor is built.
     */
    public ActiveCTCursor(RTResultSet resultSet)
        throws SQLException
    {
        super(resultSet);

        colBytes1 = findColumn(LatestCTCursor.toString(""));        
        colInt1 = findColumn(LatestCTCursor.toString(""));
        colString1 = findColumn(LatestCTCursor.toString(""));
        colString2 = findColumn(LatestCTCursor.toString(""));
        colString3 = findColumn(LatestCTCursor.toString(""));
        colString4 = findColumn(LatestCTCursor.toString(""));
        colString5 = findColumn(LatestCTCursor.toString(""));
    }

    /**
     * This variant also forwards the JDBC result set type and concurrency to the superclass. Its
     * column resolution is identical to the one-argument constructor, so the two lists must stay
     * in step.
     */
    public ActiveCTCursor(RTResultSet resultSet,
                                int resultSetType,
                                int resultSetConcurrency)
        throws SQLException
    {
        super(resultSet, resultSetType, resultSetConcurrency);

        colBytes1 = findColumn(LatestCTCursor.toString(""));        
        colInt1 = findColumn(LatestCTCursor.toString(""));
        colString1 = findColumn(LatestCTCursor.toString(""));
        colString2 = findColumn(LatestCTCursor.toString(""));
        colString3 = findColumn(LatestCTCursor.toString(""));
        colString4 = findColumn(LatestCTCursor.toString(""));
        colString5 = findColumn(LatestCTCursor.toString(""));
    }

    public byte[] getBytes1()
        throws SQLException
    {
        return this.resultSet.getBytes(colBytes1);
    }

    /**
     * Uses the no-null accessor because the return type is a primitive int, which has no way to
     * carry SQL NULL.
     */
    public int getInt1()
        throws SQLException
    {
        return this.resultSet.getIntNoNull(colInt1);   
    }
    
    public String getString1()
        throws SQLException
    {
        return this.resultSet.getString(colString1);
    }

    public String getString2()
        throws SQLException
    {
        return this.resultSet.getString(colString2);
    }

    public String getString3()
        throws SQLException
    {
        return this.resultSet.getString(colString3);
    }

    public String getString4()
        throws SQLException
    {
        return this.resultSet.getString(colString4);
    }
    
    public String getString5()
        throws SQLException
    {
        return this.resultSet.getString(colString5);
    }
}
