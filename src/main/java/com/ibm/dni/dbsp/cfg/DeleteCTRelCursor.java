package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over a result set.
*/
public class DeleteCTRelCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int ownerColumn;
  private int nameColumn;
  private int revisionColumn;
  public DeleteCTRelCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.revisionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.nameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.ownerColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public DeleteCTRelCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.revisionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.nameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.ownerColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public int getRevision() throws java.sql.SQLException {
    return this.resultSet.getIntNoNull(this.revisionColumn);
  }
  public String getRelationName() throws java.sql.SQLException {
    return this.resultSet.getString(this.nameColumn);
  }
  public String getRelationOwner() throws java.sql.SQLException {
    return this.resultSet.getString(this.ownerColumn);
  }
}
