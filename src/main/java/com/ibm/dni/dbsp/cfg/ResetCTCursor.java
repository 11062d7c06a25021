/*
 * Reads rows from an SQLJ runtime result set through a named iterator with payload, count, name,
 * code and blob columns, without the ForUpdate marker, so it is not set up for positioned updates.
 * The constructors cache every column position via findColumn, and the accessors fetch values from
 * the current row by those positions.
 */
package com.ibm.dni.dbsp.cfg;

/**
 * Iterator Class for ResetCTCursor
 */ 
public class ResetCTCursor extends sqlj.runtime.ref.ResultSetIterImpl
                           implements sqlj.runtime.NamedIterator
{

   // Make column name values accessible
   private int payloadColumn;
   private int countColumn;
   private int nameColumn;
   private int codeColumn;
   private int blobColumn;

   // Constructors
   public ResetCTCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException
   {
      super(resultSet);
      // get column positions for accessor methods
      payloadColumn = super.findColumn(LatestCTCursor.toString("")); 
      countColumn = super.findColumn(LatestCTCursor.toString("")); 
      nameColumn = super.findColumn(LatestCTCursor.toString("")); 
      codeColumn = super.findColumn(LatestCTCursor.toString("")); 
      blobColumn = super.findColumn(LatestCTCursor.toString("")); 
   }
   public ResetCTCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsUpdMod) throws java.sql.SQLException
   {
      // The superclass takes the result set type and updatability mode; the column lookups that
      // follow match the one-argument constructor.
      super(resultSet, rsType, rsUpdMod);
      // get column positions for accessor methods
      payloadColumn = super.findColumn(LatestCTCursor.toString("")); 
      countColumn = super.findColumn(LatestCTCursor.toString("")); 
      nameColumn = super.findColumn(LatestCTCursor.toString("")); 
      codeColumn = super.findColumn(LatestCTCursor.toString("")); 
      blobColumn = super.findColumn(LatestCTCursor.toString("")); 
   }

   // Accessor methods
   public byte[] getPayload() throws java.sql.SQLException
   {
      return super.resultSet.getBytes(payloadColumn);
   }

   public int getCount() throws java.sql.SQLException
   {
      // A SQL NULL here raises an SQLException, since an int has no null value.
      return super.resultSet.getIntNoNull(countColumn);
   }

   public String getName() throws java.sql.SQLException
   {
      return super.resultSet.getString(nameColumn);
   }

   public String getCode() throws java.sql.SQLException
   {
      // Returns null when the code column holds SQL NULL.
      return super.resultSet.getString(codeColumn);
   }

   public byte[] getBlob() throws java.sql.SQLException
   {
      return super.resultSet.getBytes(blobColumn);
   }

}
