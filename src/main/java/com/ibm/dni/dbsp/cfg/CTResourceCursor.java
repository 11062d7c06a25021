/*
 * Named SQLJ iterator over one binary column and one string column. Both column names are resolved
 * to indexes when it is constructed, and the two accessors read the current row through those
 * indexes after the inherited next() has positioned it.
 */
package com.ibm.dni.dbsp.cfg;

public class CTResourceCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator
{
    public  CTResourceCursor(sqlj.runtime.profile.RTResultSet resultSet)
    throws java.sql.SQLException
    {
        // The superclass must store the result set before findColumn can search it.
        super(resultSet);
        bytesColumn = findColumn(LatestCTCursor.toString(""));
        textColumn = findColumn(LatestCTCursor.toString(""));
    }

    public  CTResourceCursor(sqlj.runtime.profile.RTResultSet resultSet, int sensitivity, int updatability)
    throws java.sql.SQLException
    {
        super(resultSet, sensitivity, updatability);
        bytesColumn = findColumn(LatestCTCursor.toString(""));
        textColumn = findColumn(LatestCTCursor.toString(""));
    }

    public byte [  ] bytesColumn()
    throws java.sql.SQLException
    {
        // SQL NULL comes back as null rather than as an empty array.
        return resultSet.getBytes(bytesColumn);
    }

    public String  textColumn()
    throws java.sql.SQLException
    {
        return resultSet.getString(textColumn);
    }

    private int  bytesColumn;
    private int  textColumn;
}
