/*
 * Positional SQLJ iterator over a one-column result read as a string; the 1 passed to the
 * superclass sets the expected column count, which matches getValue's fixed column 1.
 */
package com.ibm.dni.dbsp.cfg;

public class CreateCursor extends sqlj.runtime.ref.ResultSetIterImpl implements sqlj.runtime.PositionedIterator {
  public CreateCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
    super(resultSet, 1);
  }

  public CreateCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsConcur) throws java.sql.SQLException {
    super(resultSet, rsType, rsConcur, 1);
  }

  public String getValue() throws java.sql.SQLException {
    return super.resultSet.getString(1);
  }

}
