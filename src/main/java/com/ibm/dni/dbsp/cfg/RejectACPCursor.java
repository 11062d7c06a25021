package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over an updatable result set.
*/
public class RejectACPCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";
  private int signatureColumn;
  private int sequenceColumn;
  private int payloadColumn;
  public RejectACPCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.sequenceColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public RejectACPCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.sequenceColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public byte[] getPayload() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.payloadColumn);
  }
  public int getSequence() throws java.sql.SQLException {
    return this.resultSet.getIntNoNull(this.sequenceColumn);
  }
  public byte[] getSignature() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.signatureColumn);
  }
}
