package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over an updatable result set.
*/
public class LatestACPCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";
  private int sequenceColumn;
  private int signatureColumn;
  private int payloadColumn;
  private int descriptionColumn;
  private int labelColumn;
  private int valueColumn;
  private int keyNameColumn;
  public LatestACPCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.keyNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.valueColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.labelColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.descriptionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.sequenceColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public LatestACPCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.keyNameColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.valueColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.labelColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.descriptionColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.payloadColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.signatureColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
    this.sequenceColumn = findColumn(com.ibm.dni.dbsp.cfg.LatestCTCursor.toString(""));
  }
  public String getKeyName() throws java.sql.SQLException {
    return this.resultSet.getString(this.keyNameColumn);
  }
  public String getValue() throws java.sql.SQLException {
    return this.resultSet.getString(this.valueColumn);
  }
  public String getLabel() throws java.sql.SQLException {
    return this.resultSet.getString(this.labelColumn);
  }
  public String getDescription() throws java.sql.SQLException {
    return this.resultSet.getString(this.descriptionColumn);
  }
  public byte[] getPayload() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.payloadColumn);
  }
  public byte[] getSignature() throws java.sql.SQLException {
    return this.resultSet.getBytes(this.signatureColumn);
  }
  public int getSequence() throws java.sql.SQLException {
    return this.resultSet.getIntNoNull(this.sequenceColumn);
  }
}
