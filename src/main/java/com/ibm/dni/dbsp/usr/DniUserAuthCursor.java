package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the authorization state of a user and the UIDs of its two comments, and its owner.
*/
public class DniUserAuthCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUserAuthCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 4);
  }

  public String getCol1() throws java.sql.SQLException {
    return super.resultSet.getString(1);
  }

  public byte[] getCol2() throws java.sql.SQLException {
    return super.resultSet.getBytes(2);
  }

  public byte[] getCol3() throws java.sql.SQLException {
    return super.resultSet.getBytes(3);
  }

  public String getCol4() throws java.sql.SQLException {
    return super.resultSet.getString(4);
  }

}
