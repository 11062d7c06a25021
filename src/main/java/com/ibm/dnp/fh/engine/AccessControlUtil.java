/*
 * Maps a file path and an access kind to a configured directory resource and asks the access
 * control handler whether a user may perform that access. isPermitted wraps the one resource map
 * built by createDirectoryResource in a request list. createDirectoryResource reads directory
 * entries from the configuration handler, normalizes the path lexically and picks the entry whose
 * Path is the longest prefix ending on a segment boundary. Both handlers are instance state set
 * through the setters and must be set before either method runs. addReasonIfAccessDenied records a
 * denial as a FAILED reason on a message object.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.common.NlsMessagesUtil;
import com.ibm.dnp.fh.common.Reason;
import com.ibm.dnp.fh.common.ReasonUtil;
import com.ibm.dnp.jab.common.AccessControlHandlerIf;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccessControlUtil {
	private static final String COPYRIGHT = "\n" + " Licensed materials - Property of IBM"       + "\n\n" +
	                                        " 5655-FIN"                                          + "\n" +
	                                        " 5724-D96"                                          + "\n\n" +
	                                        " (C) Copyright IBM Corp. 2002, 2011  " +
                                                "All Rights Reserved."    + "\n\n" +
	                                        " US Government Users Restricted Rights - "    +
                                                "Use, duplication\n" +
	                                        " or disclosure restricted by GSA ADP " +
                                                "Schedule Contract\n" +
	                                        " with IBM Corp.\n";

        /** Program identifier */
        private static final String CLAZZ = AccessControlUtil.class.getName();

        /** Logger */
        private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
        
        /**
         * Used by isPermitted; a NullPointerException follows if it is still null when isPermitted
         * runs.
         */
        private AccessControlHandlerIf accessControlHandler = null;

        /**
         * Source of the directory entries read by createDirectoryResource; it must be set before
         * that method or isPermitted is called.
         */
        private ConfigurationHandlerIf configurationHandler = null;

	/**
	 * ConfigurationHandler getter.
	 * 
	 * @return <tt>configurationHandler</tt> value. 
	 */
	public ConfigurationHandlerIf getConfigurationHandler() {
		return configurationHandler;
	}

	/**
	 * ConfigurationHandler setter. 
	 * 
	 * @param configurationHandler value to set. 
	 */
	public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler) {
		this.configurationHandler = configurationHandler;
		return;
	}
	
	/**
	 * AccessControlHandler getter.
	 * 
	 * @return <tt>accessControlHandler</tt> value. 
	 */
	public AccessControlHandlerIf getAccessControlHandler() {
		return accessControlHandler;
	}

	/**
	 * AccessControlHandler setter. 
	 * 
	 * @param accessControlHandler value to set. 
	 */
	public void setAccessControlHandler(AccessControlHandlerIf accessControlHandler) {
		this.accessControlHandler = accessControlHandler;
		return;
	}

	
        /** DnD Config types */
        protected static final String FH_DIRECTORY_CT = "DniFileDir";
        /**
         * Attribute of a directory entry holding its path; a single trailing separator on it is
         * ignored when matching.
         */
        protected static final String FH_DIRECTORY_PATH_ATTRIBUTE = "Path";

        /** 
         * Check if given path and access is permitted
         *
         * @param userId user ID
         * @param path is file path
         * @param access is desired access
         * @return <tt>true</tt> if permitted
         */
        public boolean isPermitted(String userId, String path, Engine.Access access) throws LocException{
                LOGGER.entering(CLAZZ, "isPermitted", new Object[] {userId, path, access});

                String dirCo = null;

                List<Map<String,String>> reqs = new ArrayList<Map<String,String> >();
                reqs.add(AccessControlUtil.this.createDirectoryResource(path, access));

                // The request list holds exactly one resource, so the answer covers only the
                // directory chosen for this path, always under the fixed organizational unit
                // "SYSOU".
                boolean result = accessControlHandler.isPermitted(userId, "SYSOU", reqs);

                LOGGER.exiting(CLAZZ, "isPermitted", result);
                return result;
        }     

       /**
        * Create directory resource based on supplied path and access.
        * The configured directory with the longest path prefix of the given path wins.
        *
        * @param path - file system path to be converted
        * @param access - access to be converted 
        * @return resource map
        */
        public Map<String,String> createDirectoryResource(String path, Engine.Access access) throws LocException{
                LOGGER.entering(CLAZZ, "createDirectoryResource", new Object[] {path, access});

                Map<String,String> result = new HashMap<String,String>();

                Map<String,String> filteredItem = null;
                Object context = null;
                List<Map<String,String> > filters = new ArrayList<Map<String,String> >();
                Map<String,String> filterMap = new HashMap<String,String>();

                // One filter asks for entries of the directory type in "SYSOU" that have the
                // requested access attribute; its value is left null.
                filters.add(filterMap);
                filterMap.put("DNPJ.INT.OU", "SYSOU");
                filterMap.put("DNPJ.INT.CT", FH_DIRECTORY_CT);
                filterMap.put(access.getId(), null);
                
                Map<String,Map<String,String>> config = configurationHandler.getConfiguration(filters);

                // normalizePath never returns an empty string, so the charAt check below is always
                // in range.
                path = normalizePath(path);

                // The trailing separator lets a configured directory equal to the whole path
                // match, e.g. "/data/in" becomes "/data/in/" and the entry "/data/in" then has a
                // separator at index 8.
                if (path.charAt(path.length() - 1) != PATH_SEP) {
                        path += PATH_SEP; 
                }

                int bestScore = 0;
                int pathLength = path.length();

                for (Map<String,String> item : config.values()) {
                        if (item.get("DNPJ.INT.CT").equals(FH_DIRECTORY_CT)) {
                                String value = item.get(FH_DIRECTORY_PATH_ATTRIBUTE); 

                                // A missing Path becomes -1 and an empty Path is mapped to -1
                                // below, so neither can ever match; a Path of just the separator
                                // is trimmed to 0 and handled as the root fallback.
                                int itemPathLength = value != null ? value.length() : -1;                                 
                                                                
                                if (itemPathLength == 0) {
                                        itemPathLength = -1;
                                } else if ((itemPathLength > 0) && (value.charAt(itemPathLength - 1) == PATH_SEP)) {
                                        itemPathLength--;
                                }

                                // Keeping the best length lets a longer matching prefix replace a
                                // shorter one regardless of map order; the upper bound keeps the
                                // charAt index inside the path.
                                if ((bestScore < itemPathLength) 
                                    && (itemPathLength < pathLength)) {
                                        // The separator check forces a whole-segment match: for
                                        // "/data/in/x.txt/", "/data" (trimmed length 5) and
                                        // "/data/in" (8) match with 8 winning, while "/dat" fails
                                        // because index 4 holds 'a'. The configured value is
                                        // compared as is, without normalization.
                                        if ((path.charAt(itemPathLength) == PATH_SEP) 
                                            && (path.startsWith(value))){
                                                filteredItem = item;
                                                bestScore = itemPathLength;
                                        }
                                } else if (bestScore == 0 && itemPathLength == 0) {
                                        // A root entry is taken only while no longer prefix has
                                        // matched, and bestScore stays 0, so any later segment
                                        // match still replaces it.
                                        filteredItem = item;
                                }
                        }
                }

                result.put("DNPJ.INT.CT", FH_DIRECTORY_CT);

                // Without a matching entry the resource is still built, naming the object
                // "DniUnknown" so the handler decides on that name.
                if (filteredItem != null) {
                        result.put("DNPJ.INT.CO", filteredItem.get("DNPJ.INT.CO"));
                } else {
                        result.put("DNPJ.INT.CO", "DniUnknown");
                }

                // The access id is echoed back as a key with a null value, the same form used in
                // the configuration filter.
                result.put(access.getId(), null);
                LOGGER.exiting(CLAZZ, "createDirectoryResource", result);
                return result;
        }

        /**
         * Add access denied reason to the message object
         * 
         * @param resourceName resource name
         * @param access denied access
         * @param message message object
         */
        public void addReasonIfAccessDenied(String resourceName, Engine.Access access, AbstractObject message){
                // Adds the reason unconditionally; the caller decides when access was denied. The
                // substitutions are the message's user id, the resource name and the access id.
                MessageConst mc = FileHandlerMessages.ACCESS_DENIED_3;
                String[] reason_subst = {message.getUserId(), resourceName, access.getId()};

                Reason reason = new Reason(Reason.Code.FAILED, mc.getUserResponseCode().getCode(),
                        NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP), reason_subst);
                LOGGER.logp(Level.SEVERE, CLAZZ, "addReasonIfAccessDenied", "Access denied [{0}]", reason);
                ReasonUtil.addReasonToMsg(reason, message); 
                return;
        }
        
        /**
         * Platform separator used both to split paths and to test segment boundaries in
         * createDirectoryResource.
         */
        private static transient char PATH_SEP = File.separatorChar;

        /**
         * Resolve "." and ".." segments of the given path lexically.
         *
         * @param path file system path
         * @return path without "." and ".." segments that can be resolved
         */
        private static String normalizePath(String path) {
                // java.io.File collapses repeated separators and drops a trailing one before
                // splitting.
                String p = new File(path).getPath();
                String sep = String.valueOf(PATH_SEP);
                // The limit of -1 keeps empty parts, so a leading separator yields an empty first
                // part that stands for the root, e.g. "/a/b/../c/./d" gives ["", "a", "b", "..",
                // "c", ".", "d"] and ends as "/a/c/d".
                String[] parts = p.split(Pattern.quote(sep), -1);
                LinkedList<String> out = new LinkedList<String>();
                for (String part : parts) {
                        if (part.equals(".")) {
                                continue;
                        }
                        if (part.equals("..") && !out.isEmpty()) {
                                String last = out.getLast();
                                // A ".." directly above the root or a lone drive prefix such as
                                // "C:" is dropped, since nothing lies above it, so "/.." reduces
                                // to "/".
                                boolean root = last.length() == 0
                                        || (out.size() == 1 && last.endsWith(":"));
                                if (root) {
                                        continue;
                                }
                                // A ".." after another kept ".." in a relative path cannot be
                                // resolved and is kept, e.g. "../../x" stays as is.
                                if (!last.equals("..")) {
                                        out.removeLast();
                                        continue;
                                }
                        }
                        out.add(part);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < out.size(); i++) {
                        if (i > 0) {
                                sb.append(PATH_SEP);
                        }
                        sb.append(out.get(i));
                }
                // Empty output means everything cancelled out or only the root was left: "a/.."
                // returns "." and "/.." returns the separator.
                if (sb.length() == 0) {
                        return p.startsWith(sep) ? sep : ".";
                }
                return sb.toString();
        }
 
}
