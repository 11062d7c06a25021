/*
 * Named SQLJ iterator whose rows carry ten values: binary data and digest, an integer size, and
 * strings for name, type, owner, path, host, user and comment. The constructors resolve every
 * column index up front through findColumn on names from LatestCTCursor.toString, so a failed
 * lookup surfaces as a SQLException from the constructor and not from a later read. Each getter
 * then reads the current row by its stored index.
 */
package com.ibm.dni.dbsp.cfg;

/**
 * ForUpdate lets positioned update or delete statements target the row the iterator is on.
 */
public class DeleteACPCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";

  private int dataColumn;
  private int nameColumn;
  private int sizeColumn;
  private int typeColumn;
  private int ownerColumn;
  private int pathColumn;
  private int hostColumn;
  private int userColumn;
  private int digestColumn;
  private int commentColumn;

  public DeleteACPCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
    nameColumn = findColumn(LatestCTCursor.toString(EMPTY));
    sizeColumn = findColumn(LatestCTCursor.toString(EMPTY));
    typeColumn = findColumn(LatestCTCursor.toString(EMPTY));
    ownerColumn = findColumn(LatestCTCursor.toString(EMPTY));
    pathColumn = findColumn(LatestCTCursor.toString(EMPTY));
    hostColumn = findColumn(LatestCTCursor.toString(EMPTY));
    userColumn = findColumn(LatestCTCursor.toString(EMPTY));
    digestColumn = findColumn(LatestCTCursor.toString(EMPTY));
    commentColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  /**
   * Runs the same lookups as the one-argument constructor after passing the JDBC result-set type
   * and concurrency to the superclass; both lookup lists must stay in the same order and set the
   * same fields.
   */
  public DeleteACPCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    dataColumn = findColumn(LatestCTCursor.toString(EMPTY));
    nameColumn = findColumn(LatestCTCursor.toString(EMPTY));
    sizeColumn = findColumn(LatestCTCursor.toString(EMPTY));
    typeColumn = findColumn(LatestCTCursor.toString(EMPTY));
    ownerColumn = findColumn(LatestCTCursor.toString(EMPTY));
    pathColumn = findColumn(LatestCTCursor.toString(EMPTY));
    hostColumn = findColumn(LatestCTCursor.toString(EMPTY));
    userColumn = findColumn(LatestCTCursor.toString(EMPTY));
    digestColumn = findColumn(LatestCTCursor.toString(EMPTY));
    commentColumn = findColumn(LatestCTCursor.toString(EMPTY));
  }

  /**
   * getBytes and getString return null when the column holds SQL NULL, so callers of the byte and
   * string getters must allow for null.
   */
  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

  public String getName() throws java.sql.SQLException {
    return super.resultSet.getString(nameColumn);
  }

  /**
   * Unlike the other getters, the size is read with getIntNoNull, which raises an error for SQL
   * NULL rather than returning 0.
   */
  public int getSize() throws java.sql.SQLException {
    return super.resultSet.getIntNoNull(sizeColumn);
  }

  public String getType() throws java.sql.SQLException {
    return super.resultSet.getString(typeColumn);
  }

  public String getOwner() throws java.sql.SQLException {
    return super.resultSet.getString(ownerColumn);
  }

  public String getPath() throws java.sql.SQLException {
    return super.resultSet.getString(pathColumn);
  }

  public String getHost() throws java.sql.SQLException {
    return super.resultSet.getString(hostColumn);
  }

  public String getUser() throws java.sql.SQLException {
    return super.resultSet.getString(userColumn);
  }

  public byte[] getDigest() throws java.sql.SQLException {
    return super.resultSet.getBytes(digestColumn);
  }

  public String getComment() throws java.sql.SQLException {
    return super.resultSet.getString(commentColumn);
  }

}
