package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over a role relation of a role group: role UID and level.
*/
public class DniRoleGroupRemoveResourceCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniRoleGroupRemoveResourceCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 2);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public short getCol2() throws java.sql.SQLException {
    return super.resultSet.getShortNoNull(2);
  }

}
