package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the UID of the pending level's status comment.
*/
public class DniUidUpdateCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUidUpdateCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 1);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

}
