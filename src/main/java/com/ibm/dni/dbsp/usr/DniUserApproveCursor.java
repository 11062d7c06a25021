/*
 * Returns the eleven columns of a user's committed-level row by position from the row the SQLJ
 * runtime has positioned on: columns 1, 5 and 6 as bytes, column 3 as a non-null short, and
 * columns 2, 4 and 7 to 11 as strings.
 */
package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the committed level of a user that approve copies.
*/
public class DniUserApproveCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUserApproveCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    // The fourth argument sets the expected column count to eleven, one for each getter.
    super(resultSet, fetchSize, maxRows, 11);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public String getCol2() throws java.sql.SQLException {
    return super.resultSet.getString(2);
  }

  public short getCol3() throws java.sql.SQLException {
    // Column 3 is read with getShortNoNull, which throws an SQLException on SQL NULL because a
    // short cannot represent it.
    return super.resultSet.getShortNoNull(3);
  }

  public String getCol4() throws java.sql.SQLException {
    return super.resultSet.getString(4);
  }

  public byte[] getCol5() throws java.sql.SQLException {
    // Columns 5 and 6 are binary; getBytes yields null for SQL NULL rather than failing.
    return super.resultSet.getBytes(5);
  }

  public byte[] getCol6() throws java.sql.SQLException {
    return super.resultSet.getBytes(6);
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
