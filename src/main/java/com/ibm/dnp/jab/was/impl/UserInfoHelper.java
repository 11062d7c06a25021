/*
 * Produces the group names of the current WebSphere caller and wraps them in an XgUserGroups for
 * XML output. getXgUserGroups skips the lookup for system users and otherwise calls getGroupNames,
 * which turns any failure of lookupGroupNames into a logged SecurityException. lookupGroupNames
 * reads the caller Subject's single WSCredential, checks it against the given user name, and
 * reduces its group ids to bare names with stripGroupNames.
 */
package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.SecurityException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

public final class UserInfoHelper {
   private static final String CLS = UserInfoHelper.class.getName();
   private static final Logger LOGGER = Logger.getLogger(CLS);
   
   /** Utility class private constructor */
   private UserInfoHelper()
   {
      throw new UnsupportedOperationException("new " + UserInfoHelper.class.getSimpleName()); //$NON-NLS-1$
   }
   
   public static final XgUserGroups getXgUserGroups(String username, MessagingAdapter ma) throws SecurityException
   {
      // A null username or adapter counts as not a system user, so the lookup still runs; a system
      // user gets an empty group list.
      final boolean isSystemUser = (username != null && ma != null && ma.isSystemUser(username));
      
      final List<String> group_names;
      if (isSystemUser) {
         group_names = Collections.emptyList();
      } else {
         group_names = getGroupNames(username);
      }
      
      return new XgUserGroups(group_names);
   }

   /**
    * Looks up the group names of the current caller, who must be the given user.
    * 
    * @return The stripped group names of the caller.
    * @throws SecurityException if the lookup fails for any reason
    */
   public static final List<String> getGroupNames(String userName) throws SecurityException
   {
      try {
         return lookupGroupNames(userName);
      } catch (Exception e) {
         // Every failure, including the IllegalStateException and IllegalArgumentException thrown
         // by lookupGroupNames, is logged here with its stack trace and then rethrown as a
         // SecurityException.
         LOGGER.logp(Level.SEVERE, CLS, "getGroupNames", String.valueOf(e), e);
         
         final SecurityException sec_ex = new SecurityException(
               JabMessages.SECURITY_INTERNAL_ERROR_0, e);
         LogUtil.log(LOGGER, CLS, "getGroupNames", sec_ex);
         
         throw sec_ex;
      }
   }

   protected static final List<String> lookupGroupNames(String userName) 
   throws GeneralSecurityException 
   {
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.entering(CLS, "lookupGroupNames", userName);
      }
      final Subject caller = WSSubject.getCallerSubject();
      final Set<WSCredential> creds = caller.getPublicCredentials(WSCredential.class);
      
      //Check there is exactly one WSCredential and that it belongs to the given user
      if (creds.size() != 1)
         throw new IllegalStateException(String.valueOf(creds));
      final WSCredential thisCred = creds.iterator().next();
      // A null userName accepts whatever credential the caller holds.
      boolean checkUser = (userName == null || userName.equals(thisCred.getSecurityName()));
      if (!checkUser)
      {
         // a long user name may also be a prefix of the security name
         checkUser = (thisCred.getSecurityName().startsWith(userName) && 
                      userName.length() >= 24);
      }
      if (!checkUser)
         throw new IllegalArgumentException("expected user '" + thisCred.getSecurityName() + "' but was '" + userName + "'");      
      
      final List<String> rslt = stripGroupNames(thisCred.getGroupIds());
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.exiting(CLS, "lookupGroupNames", rslt);
      }
      return rslt;
   }


   public static final List<String> stripGroupNames(final Collection<String> groups)
   {
      if (groups == null) return null;
      final List<String> rslt = new ArrayList<String>(groups.size());
      for (String group : groups)
      {
         // Null entries are skipped, so the result can be shorter than the input.
         if (group == null) continue;
         // For "realm/cn=admins,o=org" the indexes are 5, 8 and 15, so begin is 9 and end is 15,
         // which gives "admins". With no '/' or '=', begin falls back to 0. When the comma is
         // missing or comes before begin, the name runs to the end of the string.
         final int realmIdx = group.indexOf('/');  //skip realm
         final int symbolIdx = group.indexOf('=', realmIdx);
         final int nameIdx = group.indexOf(',', symbolIdx);
         final int beginIdx = symbolIdx+1 > 0 ? symbolIdx+1 : (realmIdx+1) > 0 ? realmIdx+1 : 0;
         final int endIdx = nameIdx >= beginIdx ? nameIdx : group.length();
         // get value
         final String fixedGroup = group.substring(beginIdx, endIdx);
         rslt.add(fixedGroup);
      } // next group
      return rslt;
   }


}
