/*
 * Declares the message codes and message constants that this package's broker code reports errors
 * with. Each MessageCode ties its identifier to one shared bundle name and class loader. Each
 * MessageConst pairs codes under a symbolic name. Common, for example, throws a LocException built
 * from DATABASE_ACCESS_ERROR when a country or currency lookup fails.
 */
package com.ibm.dni.mst.broker;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

public final class StdsMessages {

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n 5724-D96\n\n" +
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

    /**
     * Bundle base name given to every MessageCode below, so all their texts come from this one
     * bundle.
     */
    public static final String BUNDLE_NAME =  "com.ibm.dni.mst.broker.nls.StdsMessages";


    /**
     * Loader taken from this class and handed to each MessageCode for finding the bundle.
     */
    private static final ClassLoader CLASS_LOADER =
        StdsMessages.class.getClassLoader();

    //we don't expect this class to be constructed
    private StdsMessages() {}


    /**
     * The identifier doubles as the bundle key. DNIY3303E is also the text that
     * Common.caughtException puts in its second exception parameter.
     */
    public static final MessageCode DNIY3303E = new MessageCode("DNIY3303E",
            BUNDLE_NAME, "DNIY3303E", CLASS_LOADER, false, null);

    public static final MessageCode DNIY3301E = new MessageCode("DNIY3301E",
            BUNDLE_NAME, "DNIY3301E", CLASS_LOADER, false, null);

    public static final MessageCode DNIY3302E = new MessageCode("DNIY3302E",
            BUNDLE_NAME, "DNIY3302E", CLASS_LOADER, false, null);

    public static final MessageCode DNIY3304E = new MessageCode("DNIY3304E",
            BUNDLE_NAME, "DNIY3304E", CLASS_LOADER, false, null);

    public static final MessageCode DNIY3305E = new MessageCode("DNIY3305E",
            BUNDLE_NAME, "DNIY3305E", CLASS_LOADER, false, null);

    public static final MessageCode DNIY3306E = new MessageCode("DNIY3306E",
            BUNDLE_NAME, "DNIY3306E", CLASS_LOADER, false, null);

    public static final MessageConst INCORRECT_DATE =
        new MessageConst( DNIY3301E, null, "INCORRECT_DATE" );

    public static final MessageConst DATABASE_ACCESS_ERROR =
        new MessageConst( DNIY3302E, null, "DATABASE_ACCESS_ERROR" );

    /**
     * Unlike the other constants, this one puts its code in the second slot and leaves the first
     * null.
     */
    public static final MessageConst USR_EXCEPTION =
        new MessageConst(null, DNIY3303E,  "USR_EXCEPTION" );

    public static final MessageConst INVALID_PAYLOAD =
        new MessageConst( DNIY3304E, null, "INVALID_PAYLOAD" );

    public static final MessageConst NO_OR_INVALID_DEFSET =
        new MessageConst( DNIY3305E, null, "NO_OR_INVALID_DEFSET" );

    public static final MessageConst NO_DOMAIN_OR_UNPARSEABLE =
        new MessageConst( DNIY3306E, null, "NO_DOMAIN_OR_UNPARSEABLE" );

}
