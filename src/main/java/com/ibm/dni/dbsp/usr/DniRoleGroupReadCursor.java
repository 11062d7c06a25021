/*
 * Reads an eleven-column role-group level row by position from the row the SQLJ runtime is on:
 * columns 1 and 4 come back as bytes, column 2 as a short that may not be null, and columns 3 and
 * 5 to 11 as strings, so a caller picks the getter by column index and type.
 */
package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the latest level of a role group, with its comments.
*/
public class DniRoleGroupReadCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniRoleGroupReadCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    // Eleven is the column count this iterator is built for, one per getter.
    super(resultSet, fetchSize, maxRows, 11);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public short getCol2() throws java.sql.SQLException {
    // getShortNoNull fails with an SQLException on SQL NULL instead of returning a value.
    return super.resultSet.getShortNoNull(2);
  }

  public String getCol3() throws java.sql.SQLException {
    return super.resultSet.getString(3);
  }

  public byte[] getCol4() throws java.sql.SQLException {
    // Column 4 is binary like column 1; unlike getCol2, getBytes does not fail on SQL NULL but
    // returns null.
    return super.resultSet.getBytes(4);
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

  public String getCol9() throws java.sql.SQLException {
    return super.resultSet.getString(9);
  }

  public String getCol10() throws java.sql.SQLException {
    return super.resultSet.getString(10);
  }

  public String getCol11() throws java.sql.SQLException {
    return super.resultSet.getString(11);
  }

}
