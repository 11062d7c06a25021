/*
 * Exposes a SQLJ result set as a named iterator with one int column and five string columns. Both
 * constructors resolve the six column names to indexes once, and each accessor reads the current
 * row through its cached index without a per-call name lookup. Columns are bound by name, so
 * reordering the query's select list does not affect the iterator, but renaming a column does.
 * Reads are valid only after the inherited next() returns true.
 */
package com.ibm.dni.dbsp.cfg;

public class AddRemoveCTOURelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator
{
    public  AddRemoveCTOURelCursor(sqlj.runtime.profile.RTResultSet resultSet)
    throws java.sql.SQLException
    {
        // Must precede the lookups, since findColumn resolves names against the result set held by
        // the superclass.
        super(resultSet);
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
        textColumn4 = findColumn(LatestCTCursor.toString(""));
        textColumn5 = findColumn(LatestCTCursor.toString(""));
    }

    public  AddRemoveCTOURelCursor(sqlj.runtime.profile.RTResultSet resultSet, int sensitivity, int updatability)
    throws java.sql.SQLException
    {
        // Forwards sensitivity and updatability to the superclass. The six lookups repeat those in
        // the first constructor and must be kept in step with them.
        super(resultSet, sensitivity, updatability);
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
        textColumn4 = findColumn(LatestCTCursor.toString(""));
        textColumn5 = findColumn(LatestCTCursor.toString(""));
    }

    public int  intColumn()
    throws java.sql.SQLException
    {
        // Unlike the string getters, this throws on SQL NULL because the int return type has no
        // null value.
        return resultSet.getIntNoNull(intColumn);
    }

    public String  textColumn1()
    throws java.sql.SQLException
    {
        // getString returns null for SQL NULL, so callers of any text accessor must allow null.
        return resultSet.getString(textColumn1);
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

    /**
     * The column indexes are set once during construction and only read afterwards.
     */
    private int  intColumn;
    private int  textColumn1;
    private int  textColumn2;
    private int  textColumn3;
    private int  textColumn4;
    private int  textColumn5;
}
