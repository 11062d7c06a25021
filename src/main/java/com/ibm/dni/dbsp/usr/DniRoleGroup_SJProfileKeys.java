/*
 * Builds one shared holder of the role-group SQLJ profile key on first use, under a lock on the
 * class, and hands the key out by index through getKey.
 */
package com.ibm.dni.dbsp.usr;

/**
 * The profile keys of DniRoleGroup: its statements, found by the SQLJ runtime in the profile
 * com.ibm.dni.dbsp.usr.DniRoleGroup_SJProfile0.
 */
public class DniRoleGroup_SJProfileKeys {

   private final sqlj.runtime.profile.Loader loader;

   private Object keys[];

   private static DniRoleGroup_SJProfileKeys instance = null;

   public static Object getKey(int num) throws java.sql.SQLException {
	   synchronized (DniRoleGroup_SJProfileKeys.class) {
	       if (instance == null) {
	           instance = new DniRoleGroup_SJProfileKeys();
	       }
	   }
       // Only index 0 is filled, so any other number throws ArrayIndexOutOfBoundsException; if the
       // constructor fails, instance stays null and the next call tries again.
       return instance.keys[num];
   }

   private DniRoleGroup_SJProfileKeys() throws java.sql.SQLException {
	  this.loader = sqlj.runtime.RuntimeContext.getRuntime().getLoaderForClass(getClass());
      keys = new Object[1];
      keys[0]  = sqlj.runtime.ref.DefaultContext.getProfileKey (loader,
         "com.ibm.dni.dbsp.usr.DniRoleGroup_SJProfile0");
   }

}
