/*
 * Named SQLJ iterator whose rows carry ten values: binary data and digest, an integer size, and
 * strings for name, type, owner, path, host, user and comment. Both constructors resolve each
 * column index once through findColumn on names from LatestCTCursor.toString, so a failed lookup
 * shows up as a SQLException at construction. Every getter reads the current row by its stored
 * index, after the caller has advanced with next().
 */
package com.ibm.dni.dbsp.cfg;

/**
 * It does not implement ForUpdate, so it cannot drive positioned update or delete statements.
 */
public class DeleteCOSCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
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

  public DeleteCOSCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    dataColumn = findColumn(LatestCTCursor.toString(""));
    nameColumn = findColumn(LatestCTCursor.toString(""));
    sizeColumn = findColumn(LatestCTCursor.toString(""));
    typeColumn = findColumn(LatestCTCursor.toString(""));
    ownerColumn = findColumn(LatestCTCursor.toString(""));
    pathColumn = findColumn(LatestCTCursor.toString(""));
    hostColumn = findColumn(LatestCTCursor.toString(""));
    userColumn = findColumn(LatestCTCursor.toString(""));
    digestColumn = findColumn(LatestCTCursor.toString(""));
    commentColumn = findColumn(LatestCTCursor.toString(""));
  }

  /**
   * Repeats the lookups of the one-argument constructor after handing the JDBC result-set type and
   * concurrency to the superclass; the two lists must keep setting the same fields.
   */
  public DeleteCOSCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    dataColumn = findColumn(LatestCTCursor.toString(""));
    nameColumn = findColumn(LatestCTCursor.toString(""));
    sizeColumn = findColumn(LatestCTCursor.toString(""));
    typeColumn = findColumn(LatestCTCursor.toString(""));
    ownerColumn = findColumn(LatestCTCursor.toString(""));
    pathColumn = findColumn(LatestCTCursor.toString(""));
    hostColumn = findColumn(LatestCTCursor.toString(""));
    userColumn = findColumn(LatestCTCursor.toString(""));
    digestColumn = findColumn(LatestCTCursor.toString(""));
    commentColumn = findColumn(LatestCTCursor.toString(""));
  }

  public byte[] getData() throws java.sql.SQLException {
    return super.resultSet.getBytes(dataColumn);
  }

  public String getName() throws java.sql.SQLException {
    return super.resultSet.getString(nameColumn);
  }

  /**
   * The size goes through getIntNoNull, which raises an error for SQL NULL, while the byte and
   * string getters return null for it.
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
