package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over a role-group relation of a user: OU UID, role group UID and level.
*/
public class DniUserRemoveRoleGroupCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUserRemoveRoleGroupCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 3);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public byte[] getCol2() throws java.sql.SQLException {
    return super.resultSet.getBytes(2);
  }

  public short getCol3() throws java.sql.SQLException {
    return super.resultSet.getShortNoNull(3);
  }

}
