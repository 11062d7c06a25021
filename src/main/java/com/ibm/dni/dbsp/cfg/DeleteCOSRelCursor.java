/*
 * Named SQLJ iterator over rows holding an integer count, binary data and a string label, with all
 * three column indexes resolved once per constructor through findColumn and read from the current
 * row.
 */
package com.ibm.dni.dbsp.cfg;

public class DeleteCOSRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int countColumn;
  private int dataColumn;
  private int labelColumn;

  public DeleteCOSRelCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    countColumn = findColumn(LatestCTCursor.toString(""));
    dataColumn = findColumn(LatestCTCursor.toString(""));
    labelColumn = findColumn(LatestCTCursor.toString(""));
  }

  public DeleteCOSRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    countColumn = findColumn(LatestCTCursor.toString(""));
    dataColumn = findColumn(LatestCTCursor.toString(""));
    labelColumn = findColumn(LatestCTCursor.toString(""));
  }

  /**
   * getIntNoNull reports a SQL NULL count as an error instead of returning 0.
   */
  public int getCount() throws java.sql.SQLException {
    return super.resultSet.getIntNoNull(countColumn);
  }

  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

  /**
   * Returns null when the label column is SQL NULL.
   */
  public String getLabel() throws java.sql.SQLException {
    return super.resultSet.getString(labelColumn);
  }

}
