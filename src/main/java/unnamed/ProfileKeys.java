/*
 * Lazily builds one shared instance that loads an SQLJ profile key through this class's loader and
 * hands it out by index.
 */
package unnamed;

import com.ibm.dni.dbsp.cfg.LatestCTCursor;

public class ProfileKeys {

   private final sqlj.runtime.profile.Loader loader;

   private Object keys[];
   
   private static ProfileKeys instance = null;

   public static Object getKey(int num) throws java.sql.SQLException {
	   synchronized (ProfileKeys.class) {
	       if (instance == null) {
	           instance = new ProfileKeys();
	       }
	   }
       // keys holds one entry, so only num 0 works; any other index throws
       // ArrayIndexOutOfBoundsException.
       return instance.keys[num];
   }

   private ProfileKeys() throws java.sql.SQLException {
	  this.loader = sqlj.runtime.RuntimeContext.getRuntime().getLoaderForClass(getClass());
      keys = new Object[1];
      keys[0]  = sqlj.runtime.ref.DefaultContext.getProfileKey (loader,
         LatestCTCursor.toString(""));
   }
   
}
