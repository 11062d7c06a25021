/*
 * Hands out the eight columns of the current pending or active level row by position, typed as the
 * query returns them: bytes first, then a non-null short, then six strings, all read from the row
 * the SQLJ runtime last positioned on.
 */
package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over a pending or active level of a role group that modify works on.
*/
public class DniRoleGroupModifyCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniRoleGroupModifyCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    // The last argument fixes the iterator at eight columns, the same count its getters read.
    super(resultSet, fetchSize, maxRows, 8);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public short getCol2() throws java.sql.SQLException {
    // Fails with an SQLException when column 2 is SQL NULL, because the primitive short has no
    // null value.
    return super.resultSet.getShortNoNull(2);
  }

  public String getCol3() throws java.sql.SQLException {
    return super.resultSet.getString(3);
  }

  public String getCol4() throws java.sql.SQLException {
    return super.resultSet.getString(4);
  }

  public String getCol5() throws java.sql.SQLException {
    return super.resultSet.getString(5);
  }

  public String getCol6() throws java.sql.SQLException {
    return super.resultSet.getString(6);
  }

  public String getCol7() throws java.sql.SQLException {
    return super.resultSet.getString(7);
  }

  public String getCol8() throws java.sql.SQLException {
    return super.resultSet.getString(8);
  }

}
