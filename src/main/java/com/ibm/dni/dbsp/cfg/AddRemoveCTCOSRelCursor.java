/*
 * Presents a SQLJ result set as a named iterator over one int column and three string columns. The
 * name-to-index lookups happen in the constructor, so a missing column makes construction fail
 * with SQLException instead of failing on a later read. The accessors then read the current row by
 * cached index, and are meaningful only after the inherited next() has positioned the iterator on
 * a row.
 */
package com.ibm.dni.dbsp.cfg;

public class AddRemoveCTCOSRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator
{
    public  AddRemoveCTCOSRelCursor(sqlj.runtime.profile.RTResultSet resultSet)
    throws java.sql.SQLException
    {
        // The superclass call stores the result set that the findColumn calls below depend on.
        super(resultSet);
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
    }

    public  AddRemoveCTCOSRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int sensitivity, int updatability)
    throws java.sql.SQLException
    {
        // A variant for scrollable or updatable use. It resolves exactly the same columns, so both
        // constructors have to be edited together.
        super(resultSet, sensitivity, updatability);
        intColumn = findColumn(LatestCTCursor.toString(""));
        textColumn1 = findColumn(LatestCTCursor.toString(""));
        textColumn2 = findColumn(LatestCTCursor.toString(""));
        textColumn3 = findColumn(LatestCTCursor.toString(""));
    }

    public int  intColumn()
    throws java.sql.SQLException
    {
        // A NULL in this column raises an exception here, while the string accessors below simply
        // return null.
        return resultSet.getIntNoNull(intColumn);
    }

    public String  textColumn1()
    throws java.sql.SQLException
    {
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

    private int  intColumn;
    private int  textColumn1;
    private int  textColumn2;
    private int  textColumn3;
}
