package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over a result set.
*/
public class GetCOSCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int objectDataColumn;
  private int objectNameColumn;
  public GetCOSCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.objectNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.objectDataColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public GetCOSCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.objectNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.objectDataColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public byte[] getObjectBytes() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.objectNameColumn);
  }
  public String getObjectName() throws java.sql.SQLException {
    return this.resultSet.getString(this.objectDataColumn);
  }
}
