package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over an active role, role group or OU: its UID and lock indicator.
*/
public class DniUidLliReadCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUidLliReadCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 2);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public String getCol2() throws java.sql.SQLException {
    return super.resultSet.getString(2);
  }

}
