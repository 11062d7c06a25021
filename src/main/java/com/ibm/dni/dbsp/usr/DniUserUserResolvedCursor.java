package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the roles a level created or deleted: OU name, user ID, role UID and how often.
*/
public class DniUserUserResolvedCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUserUserResolvedCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    super(resultSet, fetchSize, maxRows, 4);
  }

  public String getCol1() throws java.sql.SQLException {
    return super.resultSet.getString(1);
  }

  public String getCol2() throws java.sql.SQLException {
    return super.resultSet.getString(2);
  }

  public byte[] getCol3() throws java.sql.SQLException {
    return super.resultSet.getBytes(3);
  }

  public short getCol4() throws java.sql.SQLException {
    return super.resultSet.getShortNoNull(4);
  }

}
