/*
 * Wraps a SQLJ result set as a named iterator over an int, a byte-array and a string column. It
 * also implements ForUpdate, so the iterator can drive positioned UPDATE or DELETE statements on
 * its current row. The column indexes are found once when the object is built and reused by every
 * accessor.
 */
package com.ibm.dni.dbsp.cfg;

public class AddRemoveRoACPRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate
{
    public static final String EMPTY_VALUE = "";

    public  AddRemoveRoACPRelCursor(sqlj.runtime.profile.RTResultSet resultSet)
    throws java.sql.SQLException
    {
        // Initialises the stored result set before findColumn consults it.
        super(resultSet);
        intColumn = findColumn(LatestCTCursor.toString(""));
        bytesColumn = findColumn(LatestCTCursor.toString(""));
        textColumn = findColumn(LatestCTCursor.toString(""));
    }

    public  AddRemoveRoACPRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int sensitivity, int updatability)
    throws java.sql.SQLException
    {
        super(resultSet, sensitivity, updatability);
        // Resolves the same three columns as the first constructor, after passing the cursor
        // options through to the superclass.
        intColumn = findColumn(LatestCTCursor.toString(""));
        bytesColumn = findColumn(LatestCTCursor.toString(""));
        textColumn = findColumn(LatestCTCursor.toString(""));
    }

    public int  intColumn()
    throws java.sql.SQLException
    {
        // Throws on SQL NULL instead of returning 0.
        return resultSet.getIntNoNull(intColumn);
    }

    public byte [  ] bytesColumn()
    throws java.sql.SQLException
    {
        // Returns the column's raw bytes as given by the result set, or null for SQL NULL.
        return resultSet.getBytes(bytesColumn);
    }

    public String  textColumn()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn);
    }

    private int  intColumn;
    private int  bytesColumn;
    private int  textColumn;
}
