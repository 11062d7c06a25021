/*
 * Named SQLJ iterator over rows of three strings, left, right and label, read from the current row
 * by column indexes that each constructor resolves once through findColumn on names from
 * LatestCTCursor.toString.
 */
package com.ibm.dni.dbsp.cfg;

/**
 * Without ForUpdate, this iterator cannot be the target of positioned update or delete statements.
 */
public class DeleteCOOURelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int leftColumn;
  private int rightColumn;
  private int labelColumn;

  public DeleteCOOURelCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    leftColumn = findColumn(LatestCTCursor.toString(""));
    rightColumn = findColumn(LatestCTCursor.toString(""));
    labelColumn = findColumn(LatestCTCursor.toString(""));
  }

  public DeleteCOOURelCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur);
    leftColumn = findColumn(LatestCTCursor.toString(""));
    rightColumn = findColumn(LatestCTCursor.toString(""));
    labelColumn = findColumn(LatestCTCursor.toString(""));
  }

  /**
   * Each of the three getters returns null when its column is SQL NULL.
   */
  public String getLeft() throws java.sql.SQLException {
    return super.resultSet.getString(leftColumn);
  }

  public String getRight() throws java.sql.SQLException {
    return super.resultSet.getString(rightColumn);
  }

  public String getLabel() throws java.sql.SQLException {
    return super.resultSet.getString(labelColumn);
  }

}
