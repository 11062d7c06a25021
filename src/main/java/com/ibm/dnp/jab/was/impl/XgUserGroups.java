package com.ibm.dnp.jab.was.impl;

import java.util.Collection;

public class XgUserGroups extends XgBase {
   
   private Collection<String> group_names;
   
   public XgUserGroups(Collection<String> group_names)
   {
      this.group_names = group_names;
   }
   
   public void writeTo(StringBuilder sb)
   {
      // <UserGroups>
      // <Group>name</Group>
      // </UserGroups>

      sb.append("<UserGroups>"); //$NON-NLS-1$
      
      // A null collection still yields an empty UserGroups element.
      if (group_names != null) {
         for (String g_name : group_names) {
            sb.append("<Group>").append(escapeXml(g_name)).append("</Group>"); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      
      sb.append("</UserGroups>"); //$NON-NLS-1$
   }

   /** Escapes XML markup characters in element text. */
   private static String escapeXml(String s)
   {
      if (s == null) return s;
      // '&' must be replaced first, or the ampersands of the &lt; and &gt; entities would be
      // escaped again.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder(500);
      sb.append(XgUserGroups.class.getSimpleName()).append("::"); //$NON-NLS-1$
      sb.append(group_names);
      return sb.toString();
   }
}
