package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over a result set.
*/
public class DeleteSecRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int secondaryNameColumn;
  public DeleteSecRelCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.secondaryNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public DeleteSecRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.secondaryNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public String getSecondaryName() throws java.sql.SQLException {
    return this.resultSet.getString(this.secondaryNameColumn);
  }
}
