package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over a result set.
*/
public class GetCTCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int dataColumn;
  public GetCTCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.dataColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public GetCTCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.dataColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public byte[] getContent() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.dataColumn);
  }
}
