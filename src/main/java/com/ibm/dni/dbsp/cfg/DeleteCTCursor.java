package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over a result set.
*/
public class DeleteCTCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator {
  private int titleColumn;
  private int authorColumn;
  private int signatureColumn;
  private int timestampColumn;
  private int commentColumn;
  private int userIdColumn;
  private int changeTypeColumn;
  private int statusColumn;
  private int revisionColumn;
  private int ownerColumn;
  private int payloadColumn;
  public DeleteCTCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.ownerColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.revisionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.statusColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.changeTypeColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.userIdColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.commentColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.timestampColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.authorColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.titleColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public DeleteCTCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.ownerColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.revisionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.statusColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.changeTypeColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.userIdColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.commentColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.timestampColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.authorColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.titleColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public byte[] getPayload() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.payloadColumn);
  }
  public String getOwnerName() throws java.sql.SQLException {
    return this.resultSet.getString(this.ownerColumn);
  }
  public int getRevision() throws java.sql.SQLException {
    return this.resultSet.getIntNoNull(this.revisionColumn);
  }
  public String getStatus() throws java.sql.SQLException {
    return this.resultSet.getString(this.statusColumn);
  }
  public String getChangeType() throws java.sql.SQLException {
    return this.resultSet.getString(this.changeTypeColumn);
  }
  public String getUserId() throws java.sql.SQLException {
    return this.resultSet.getString(this.userIdColumn);
  }
  public String getComment() throws java.sql.SQLException {
    return this.resultSet.getString(this.commentColumn);
  }
  public String getTimestamp() throws java.sql.SQLException {
    return this.resultSet.getString(this.timestampColumn);
  }
  public byte[] getSignature() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.signatureColumn);
  }
  public String getAuthor() throws java.sql.SQLException {
    return this.resultSet.getString(this.authorColumn);
  }
  public String getTitle() throws java.sql.SQLException {
    return this.resultSet.getString(this.titleColumn);
  }
}
