/*
 * Named, updatable SQLJ iterator over rows holding an integer count and binary data; both column
 * indexes are resolved once per constructor through findColumn and then read from the current row.
 */
package com.ibm.dni.dbsp.cfg;

public class DeleteACPRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";

  private int countColumn;
  private int dataColumn;

  public DeleteACPRelCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    countColumn = findColumn(LatestCTCursor.toString(EMPTY));
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  public DeleteACPRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    countColumn = findColumn(LatestCTCursor.toString(EMPTY));
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  /**
   * A SQL NULL count is reported as an error by getIntNoNull rather than read as 0.
   */
  public int getCount() throws java.sql.SQLException {
    return super.resultSet.getIntNoNull(countColumn);
  }

  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

}
