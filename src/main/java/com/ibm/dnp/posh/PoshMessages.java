package com.ibm.dnp.posh;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Class which contains all the message definitions for the POSH HTTP servlet.
 */
public final class PoshMessages
{
    /**
     * Holds only static constants, so no instance is ever made. Each MessageCode passes its id
     * twice, once as the code and once as the key, along with BUNDLE_NAME and this class's loader.
     * Each MessageConst gets its own field name as the last argument. That name ends with the
     * number of format arguments callers supply: BAD_HTTP_REQUEST_2 gets the HTTP method and path
     * info, INVALID_APP_LIST_ENTRY_1 gets the "(begin,end)" location, and the _0 ones get none.
     * Most constants pass the code first and null second. JNDI_LOOKUP_FAILED_1 and
     * INVALID_APP_LIST_ENTRY_1 pass null first and the code second, so keep each code in its
     * current position when adding or editing one.
     */
    private PoshMessages() { /* static only */ }

    /**
     * The base name for POSH HTTP messages
     */
    public static final String BUNDLE_NAME = "com.ibm.dnp.posh.nls.PoshMessages"; //$NON-NLS-1$

    /**
     * Class loader used to load messages
     */
    private static final ClassLoader CLASS_LOADER = PoshMessages.class.getClassLoader();


    /**
     * Initialize message code DNPW1102E - JNDI lookup failed.
     * <p>%1$s is the JNDI lookup key</p>
     */
    public static final MessageCode DNPW1102E = new MessageCode("DNPW1102E", BUNDLE_NAME, "DNPW1102E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$

    /**
     * Initialize message code DNPW1103E - invalid application list entry
     * <p>%1$s is the location of the entry in the list file</p>
     */
    public static final MessageCode DNPW1103E = new MessageCode("DNPW1103E", BUNDLE_NAME, "DNPW1103E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1100E - unknown error
     */
    public static final MessageCode DNPW1100E = new MessageCode("DNPW1100E", BUNDLE_NAME, "DNPW1100E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1101I - informational message
     * <p>%1$s</p>
     */
    public static final MessageCode DNPW1101I = new MessageCode("DNPW1101I", BUNDLE_NAME, "DNPW1101I", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1104E - bad HTTP request
     * <p>%1$s %2$s is the HTTP request "method path"</p>
     */
    public static final MessageCode DNPW1104E = new MessageCode("DNPW1104E", BUNDLE_NAME, "DNPW1104E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1105E - error while fetching application list
     */
    public static final MessageCode DNPW1105E = new MessageCode("DNPW1105E", BUNDLE_NAME, "DNPW1105E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1106E - application descriptor is invalid.
     */
    public static final MessageCode DNPW1106E = new MessageCode("DNPW1106E", BUNDLE_NAME, "DNPW1106E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1107E - no application response.
     */
    public static final MessageCode DNPW1107E = new MessageCode("DNPW1107E", BUNDLE_NAME, "DNPW1107E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1108E - invalid application response.
     */
    public static final MessageCode DNPW1108E = new MessageCode("DNPW1108E", BUNDLE_NAME, "DNPW1108E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1109E - application list is empty.
     */
    public static final MessageCode DNPW1109E = new MessageCode("DNPW1109E", BUNDLE_NAME, "DNPW1109E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1110I - There are no accessible applications.
     */
    public static final MessageCode DNPW1110I = new MessageCode("DNPW1110I", BUNDLE_NAME, "DNPW1110I", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1111E - descriptor file read failed
     */
    public static final MessageCode DNPW1111E = new MessageCode("DNPW1111E", BUNDLE_NAME, "DNPW1111E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Initialize message code DNPW1112E - application descriptor list is empty
     */
    public static final MessageCode DNPW1112E = new MessageCode("DNPW1112E", BUNDLE_NAME, "DNPW1112E", CLASS_LOADER, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


    /**
     * DNPW1100E - unknown error
     */
    public static final MessageConst UNKNOWN_ERROR_1 = new MessageConst(DNPW1100E, null, "UNKNOWN_ERROR_1"); //$NON-NLS-1$

    /**
     * DNPW1101I - informational message
     * <p>%1$s</p>
     * @param msg the information message to display
     */
    public static final MessageConst INFO_1 = new MessageConst(DNPW1101I, null, "INFO_1"); //$NON-NLS-1$

    /**
     * DNPW1102E - JNDI lookup failed.
     * <p>%1$s is the JNDI lookup key</p>
     * @param jndiLookup the JNDI lookup which failed
     */
    public static final MessageConst JNDI_LOOKUP_FAILED_1 = new MessageConst(null, DNPW1102E, "JNDI_LOOKUP_FAILED_1"); //$NON-NLS-1$

    /**
     * DNPW1103E - invalid application list entry
     * <p>%1$s is the location of the entry in the list file</p>
     * @param location the entry in the list file (begin,end offsets)
     */
    public static final MessageConst INVALID_APP_LIST_ENTRY_1 = new MessageConst(null, DNPW1103E, "INVALID_APP_LIST_ENTRY_1"); //$NON-NLS-1$

    /**
     * DNPW1104E - bad HTTP request
     * @param verb the HTTP request method
     * @param path the HTTP request path
     */
    public static final MessageConst BAD_HTTP_REQUEST_2 = new MessageConst(DNPW1104E, null, "BAD_HTTP_REQUEST_2"); //$NON-NLS-1$

    /**
     * DNPW1105E - error while fetching application list
     * <p>no parameters to format</p>
     */
    public static final MessageConst JS_ERROR_FETCHING_APP_LIST_0 = new MessageConst(DNPW1105E, null, "JS_ERROR_FETCHING_APP_LIST_0"); //$NON-NLS-1$

    /**
     * DNPW1106E - application descriptor is invalid.
     */
    public static final MessageConst JS_INVALID_APP_DESCRIPTOR_0 = new MessageConst(DNPW1106E, null, "JS_INVALID_APP_DESCRIPTOR_0"); //$NON-NLS-1$

    /**
     * DNPW1107E - no application response.
     */
    public static final MessageConst JS_NO_APP_RESPONSE_0 = new MessageConst(DNPW1107E, null, "JS_NO_APP_RESPONSE_0"); //$NON-NLS-1$

    /**
     * DNPW1108E - invalid app response.
     */
    public static final MessageConst JS_INVALID_APP_RESPONSE_0 = new MessageConst(DNPW1108E, null, "JS_INVALID_APP_RESPONSE_0"); //$NON-NLS-1$

    /**
     * DNPW1109E - application list is empty.
     */
    public static final MessageConst JS_EMPTY_APP_LIST_0 = new MessageConst(DNPW1109E, null, "JS_EMPTY_APP_LIST_0"); //$NON-NLS-1$

    /**
     * DNPW1110I - There are no accessible applications.
     */
    public static final MessageConst JS_NO_ACCESSIBLE_APP_0 = new MessageConst(DNPW1110I, null, "JS_NO_ACCESSIBLE_APP_0"); //$NON-NLS-1$

    /**
     * DNPW1111E - descriptor file read failed.
     * @param exception result of exception toString()
     */
    public static final MessageConst DESCRIPTOR_FILE_READ_FAILED_1 = new MessageConst(DNPW1111E, null, "DESCRIPTOR_FILE_READ_FAILED_1"); //$NON-NLS-1$

    /**
     * DNPW1112E - application descriptor list is empty.
     */
    public static final MessageConst EMPTY_APP_DESCR_LIST_0 = new MessageConst(DNPW1112E, null, "EMPTY_APP_DESCR_LIST_0"); //$NON-NLS-1$

}
