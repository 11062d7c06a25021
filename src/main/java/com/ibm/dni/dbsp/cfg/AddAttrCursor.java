package com.ibm.dni.dbsp.cfg;

import java.sql.SQLException;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
 * AddAttrCursor is a wrapper class for an iterator over query
 * results. It provides a convenient API, similar to JDBC, for viewing
 * the results.
 *
 * The column indexes are looked up once, when the cursor is created,
 * from names resolved through LatestCTCursor.toString.
 */
public class AddAttrCursor extends ResultSetIterImpl 
                                 implements NamedIterator
{
private int colString3;
private int colString2;
private int colString1;
private int colBytes1;
   



/**
 * AddAttrCursor constructor
 * 
 * @param resultSet A resultSet from an active SQLJ cursor
 */
public AddAttrCursor(RTResultSet resultSet) 
                       throws SQLException
{
 super(resultSet);
   
  this.colBytes1   = findColumn(LatestCTCursor.toString(""));
  this.colString1 = findColumn(LatestCTCursor.toString(""));
  this.colString2 = findColumn(LatestCTCursor.toString(""));
  this.colString3 = findColumn(LatestCTCursor.toString(""));
}

/**
 * AddAttrCursor constructor
 * 
 * @param resultSet A resultSet from an active SQLJ cursor
 */
public AddAttrCursor(RTResultSet resultSet,
                     int resultSetType,
                      int resultSetConcurrency) 
                            throws SQLException
{
  super(resultSet, resultSetType, resultSetConcurrency);
 
  this.colBytes1   = findColumn(LatestCTCursor.toString(""));
  this.colString1 = findColumn(LatestCTCursor.toString(""));
  this.colString2 = findColumn(LatestCTCursor.toString(""));
  this.colString3 = findColumn(LatestCTCursor.toString(""));
}

/**
 * A wrapper getBytes routine over the underlying result set.
 * 
 * @exception SQLException
 */
public byte[] getBytes1()
         throws SQLException 
{
   return this.resultSet.getBytes(this.colBytes1);
}

/**
 * A wrapper getString routine over the underlying result set.
 * 
 * @exception SQLException
 */
public String getString1()
         throws SQLException 
{
   return this.resultSet.getString(this.colString1);
}

/**
 * A wrapper getString routine over the underlying result set.
 * 
 * @exception SQLException
 */
public String getString2()
         throws SQLException 
{
   return this.resultSet.getString(this.colString2);
}

/**
 * A wrapper getString routine over the underlying result set.
 * 
 * @exception SQLException
 */
public String getString3()
         throws SQLException 
{
   return this.resultSet.getString(this.colString3);
}

}
