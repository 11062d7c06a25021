/*
 * Wraps a SQLJ result set as a named iterator over nine columns: two byte arrays, one int and six
 * strings. It implements ForUpdate, so the iterator can also serve positioned updates or deletes
 * of its current row. Each constructor looks up every column name once, and each accessor reads
 * the current row through the stored index, which avoids resolving names on every row. Rows are
 * read by calling the inherited next() and then the accessors while it reports a row. Columns are
 * matched by name, so the select-list order does not matter.
 */
package com.ibm.dni.dbsp.cfg;

public class ApproveDeployCOSCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate
{
    public static final String EMPTY_VALUE = "";

    public  ApproveDeployCOSCursor(sqlj.runtime.profile.RTResultSet resultSet)
    throws java.sql.SQLException
    {
        // The superclass must hold the result set before any findColumn call can resolve names in
        // it.
        super(resultSet);
        bytesColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        // The int column is looked up between the string columns, but positions come from names,
        // so this order has no effect on which value is read.
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
        textColumn4 = findColumn(LatestCTCursor.toString(""));
        textColumn5 = findColumn(LatestCTCursor.toString(""));
        bytesColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn6 = findColumn(LatestCTCursor.toString(""));
    }

    public  ApproveDeployCOSCursor(sqlj.runtime.profile.RTResultSet resultSet, int sensitivity, int updatability)
    throws java.sql.SQLException
    {
        // Takes the same column lookups as the first constructor and also passes the sensitivity
        // and updatability options on, so changes to either list must be made in both.
        super(resultSet, sensitivity, updatability);
        bytesColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
        textColumn4 = findColumn(LatestCTCursor.toString(""));
        textColumn5 = findColumn(LatestCTCursor.toString(""));
        bytesColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn6 = findColumn(LatestCTCursor.toString(""));
    }

    public byte [  ] bytesColumn1()
    throws java.sql.SQLException
    {
        // Returns null when the column is SQL NULL.
        return resultSet.getBytes(bytesColumn1);
    }

    public String  textColumn1()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn1);
    }

    public int  intColumn()
    throws java.sql.SQLException
    {
        // getIntNoNull throws on SQL NULL, unlike the string and byte accessors, which return
        // null.
        return resultSet.getIntNoNull(intColumn);
    }

    public String  textColumn2()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn2);
    }

    public String  textColumn3()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn3);
    }

    public String  textColumn4()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn4);
    }

    public String  textColumn5()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn5);
    }

    public byte [  ] bytesColumn2()
    throws java.sql.SQLException
    {
        return resultSet.getBytes(bytesColumn2);
    }

    public String  textColumn6()
    throws java.sql.SQLException
    {
        // Read through its own cached index, like the other string columns.
        return resultSet.getString(textColumn6);
    }

    /**
     * Each field holds a resolved column index, written once per constructor call.
     */
    private int  bytesColumn1;
    private int  textColumn1;
    private int  intColumn;
    private int  textColumn2;
    private int  textColumn3;
    private int  textColumn4;
    private int  textColumn5;
    private int  bytesColumn2;
    private int  textColumn6;
}
