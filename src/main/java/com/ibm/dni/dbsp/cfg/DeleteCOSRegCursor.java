/*
 * Read-only named SQLJ iterator exposing one binary column; its index is found once in whichever
 * constructor runs, and getData reads it from the current row, returning null for SQL NULL.
 */
package com.ibm.dni.dbsp.cfg;

public class DeleteCOSRegCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int dataColumn;

  public DeleteCOSRegCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    dataColumn = findColumn(LatestCTCursor.toString(""));
  }

  public DeleteCOSRegCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    dataColumn = findColumn(LatestCTCursor.toString(""));
  }

  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

}
