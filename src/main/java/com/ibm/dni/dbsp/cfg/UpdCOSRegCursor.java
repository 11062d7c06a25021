package com.ibm.dni.dbsp.cfg;

/**
 * Iterator Class for UpdCOSRegCursor
 */ 
public class UpdCOSRegCursor extends sqlj.runtime.ref.ResultSetIterImpl
                             implements sqlj.runtime.NamedIterator
{

   // Make column name values accessible
   private int regColumn;

   // Constructors
   public UpdCOSRegCursor(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException
   {
      super(resultSet);
      // get column positions for accessor methods
      regColumn = super.findColumn(LatestCTCursor.toString("")); 
   }
   public UpdCOSRegCursor(sqlj.runtime.profile.RTResultSet resultSet, int rsType, int rsUpdMod) throws java.sql.SQLException
   {
      super(resultSet, rsType, rsUpdMod);
      // get column positions for accessor methods
      regColumn = super.findColumn(LatestCTCursor.toString("")); 
   }

   // Accessor methods
   public byte[] getReg() throws java.sql.SQLException
   {
      return super.resultSet.getBytes(regColumn);
   }

}
