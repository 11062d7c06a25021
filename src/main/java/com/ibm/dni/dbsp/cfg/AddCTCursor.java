package com.ibm.dni.dbsp.cfg;

import java.sql.SQLException;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
   AddCTCursor is a wrapper for an SQLJ iterator over query
   results. It provides a convenient runtime API, similar to JDBC,
   for viewing the results.

   The column indexes are looked up once, when the cursor is created,
   from names resolved through LatestCTCursor.toString.
*/
public class AddCTCursor extends ResultSetIterImpl
                          implements NamedIterator
{
private int colString1;
private int colBytes1;
   
public AddCTCursor(RTResultSet resultSet) 
     throws SQLException
{
   super(resultSet);
   this.colBytes1 = findColumn(LatestCTCursor.toString(""));
   this.colString1 = findColumn(LatestCTCursor.toString(""));
}

public AddCTCursor(RTResultSet resultSet,
                      int resultSetType,
                      int resultSetConcurrency) 
                                 throws SQLException
{
  super(resultSet, resultSetType, resultSetConcurrency);
  this.colBytes1 = findColumn(LatestCTCursor.toString(""));
  this.colString1 = findColumn(LatestCTCursor.toString(""));
}

public byte[] getBytes1()
throws SQLException 
{
  return this.resultSet.getBytes(this.colBytes1);
}

public String getString1()
throws SQLException 
{
   return this.resultSet.getString(this.colString1);
}
}
