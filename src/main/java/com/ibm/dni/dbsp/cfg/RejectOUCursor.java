/*
 * Presents an SQLJ runtime result set as a named iterator over rows with payload, count and key
 * columns, and implements ForUpdate so the iterator can serve positioned updates or deletes.
 * Column positions are found once in whichever constructor runs, and each accessor reads the
 * current row at its stored position.
 */
package com.ibm.dni.dbsp.cfg;

/**
 * Iterator Class for RejectOUCursor
 */ 
public class RejectOUCursor extends sqlj.runtime.ref.ResultSetIterImpl
                            implements sqlj.runtime.NamedIterator,
                                       sqlj.runtime.ForUpdate
{

   // The column name used to look up the column positions
   public static final String EMPTY = "";
   private int keyColumn;
   private int countColumn;
   private int payloadColumn;

   // Constructors
   public RejectOUCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException
   {
      super(resultSet);
      // get column positions for accessor methods
      payloadColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
      countColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
      keyColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
   }
   /**
    * Same lookups as the other constructor, after handing the result set type and updatability
    * mode to the superclass.
    */
   public RejectOUCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsUpdMod) throws java.sql.SQLException
   {
      super(resultSet, rsType, rsUpdMod);
      // get column positions for accessor methods
      payloadColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
      countColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
      keyColumn = super.findColumn(LatestCTCursor.toString(EMPTY)); 
   }

   // Accessor methods
   public byte[] getPayload() throws java.sql.SQLException
   {
      return super.resultSet.getBytes(payloadColumn);
   }

   public int getCount() throws java.sql.SQLException
   {
      // A SQL NULL count makes this throw an SQLException instead of returning a number.
      return super.resultSet.getIntNoNull(countColumn);
   }

   public byte[] getKey() throws java.sql.SQLException
   {
      return super.resultSet.getBytes(keyColumn);
   }

}
