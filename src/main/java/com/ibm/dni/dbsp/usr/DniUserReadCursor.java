/*
 * Gives typed, positional access to the fourteen columns of the row the SQLJ runtime has put the
 * result set on: columns 1, 7 and 8 are bytes, column 3 is a short that may not be null, and
 * columns 2, 4 to 6 and 9 to 14 are strings, so each getter's number is the column it reads.
 */
package com.ibm.dni.dbsp.usr;

/**
 SQLJ positioned iterator over the latest level of a user.
*/
public class DniUserReadCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public DniUserReadCursor(sqlj.runtime.profile.RTResultSet resultSet, int fetchSize, int maxRows) throws java.sql.SQLException {
    // Fourteen is the column count this iterator expects, matching getCol1 to getCol14.
    super(resultSet, fetchSize, maxRows, 14);
  }

  public byte[] getCol1() throws java.sql.SQLException {
    return super.resultSet.getBytes(1);
  }

  public String getCol2() throws java.sql.SQLException {
    return super.resultSet.getString(2);
  }

  public short getCol3() throws java.sql.SQLException {
    // getShortNoNull throws an SQLException when column 3 is SQL NULL, because a primitive short
    // cannot carry null.
    return super.resultSet.getShortNoNull(3);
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

  public byte[] getCol7() throws java.sql.SQLException {
    // Columns 7 and 8 are binary like column 1; getBytes returns null for SQL NULL instead of
    // failing.
    return super.resultSet.getBytes(7);
  }

  public byte[] getCol8() throws java.sql.SQLException {
    return super.resultSet.getBytes(8);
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

  public String getCol12() throws java.sql.SQLException {
    return super.resultSet.getString(12);
  }

  public String getCol13() throws java.sql.SQLException {
    return super.resultSet.getString(13);
  }

  public String getCol14() throws java.sql.SQLException {
    return super.resultSet.getString(14);
  }

}
