package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over an existence check: only whether a row comes back is used.
*/
public class DniUidReadCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUidReadCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 1);
  }

}
