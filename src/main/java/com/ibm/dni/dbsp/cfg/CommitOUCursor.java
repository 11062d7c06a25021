/*
 * Named SQLJ iterator over rows of binary data, name, binary digest and integer size. The column
 * indexes are resolved once per constructor through findColumn with names from
 * LatestCTCursor.toString, and every getter reads the current row by index, so a row must be
 * selected with next() first.
 */
package com.ibm.dni.dbsp.cfg;

/**
 * ForUpdate allows positioned update or delete statements to refer to this iterator's current row.
 */
public class CommitOUCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";

  private int dataColumn;
  private int nameColumn;
  private int digestColumn;
  private int sizeColumn;

  public CommitOUCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
    nameColumn = findColumn(LatestCTCursor.toString(EMPTY));
    digestColumn = findColumn(LatestCTCursor.toString(EMPTY));
    sizeColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  public CommitOUCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
    nameColumn = findColumn(LatestCTCursor.toString(EMPTY));
    digestColumn = findColumn(LatestCTCursor.toString(EMPTY));
    sizeColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

  public String getName() throws java.sql.SQLException {
    return super.resultSet.getString(nameColumn);
  }

  public byte[] getDigest() throws java.sql.SQLException {
    return super.resultSet.getBytes(digestColumn);
  }

  public int getSize() throws java.sql.SQLException {
    // The size is read with getIntNoNull, which fails on SQL NULL instead of yielding 0.
    return super.resultSet.getIntNoNull(sizeColumn);
  }

}
