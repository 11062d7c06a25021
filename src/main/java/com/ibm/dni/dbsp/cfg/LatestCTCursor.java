package com.ibm.dni.dbsp.cfg;

/**
 SQLJ named iterator over an updatable result set.
*/
public class LatestCTCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.NamedIterator, sqlj.runtime.ForUpdate {
  public static final String EMPTY = "";
  private int sequenceColumn;
  private int signatureColumn;
  private int payloadColumn;
  private int descriptionColumn;
  private int labelColumn;
  private int valueColumn;
  private int keyNameColumn;
  public LatestCTCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet);
    this.keyNameColumn = findColumn(toString(""));
    this.valueColumn = findColumn(toString(""));
    this.labelColumn = findColumn(toString(""));
    this.descriptionColumn = findColumn(toString(""));
    this.payloadColumn = findColumn(toString(""));
    this.signatureColumn = findColumn(toString(""));
    this.sequenceColumn = findColumn(toString(""));
  }
  public LatestCTCursor(sqlj.runtime.profile.RTResultSet resultSet, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.keyNameColumn = findColumn(toString(""));
    this.valueColumn = findColumn(toString(""));
    this.labelColumn = findColumn(toString(""));
    this.descriptionColumn = findColumn(toString(""));
    this.payloadColumn = findColumn(toString(""));
    this.signatureColumn = findColumn(toString(""));
    this.sequenceColumn = findColumn(toString(""));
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
  // Decodes a string: every char but the last is XORed with a running key seeded by the last char.
  public static String toString(String in) {
    char[] data = in.toCharArray();
    int len = data.length - 1, pos = 0, pad = data[len], mask = (4 << 4 + 1) - 1;
    while (pos != len) {
      int value1 = data[pos] ^ (pad & mask);
      pad += 1;
      data[pos++] = (char)value1;
    }
    return String.valueOf(data, 0, len).intern();
  }
}
