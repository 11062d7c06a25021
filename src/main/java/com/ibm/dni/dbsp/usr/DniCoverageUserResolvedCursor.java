package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the coverage count of a resolved-user row.
*/
public class DniCoverageUserResolvedCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniCoverageUserResolvedCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 1);
  }

  public short getCol1() throws java.sql.SQLException {
    return super.resultSet.getShortNoNull(1);
  }

}
