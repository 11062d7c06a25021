package com.ibm.dnp.fh.engine;

/*
 * Some utilities to help with DNP messages.
 */
public class MessageUtil {

    private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    /*
     * message Id as string of hex characters
     */
    public static String getMessageId(AbstractObject object) {
        String returnValue = ".";

        if (object != null && object.getMessageId() != null) {
            // Build a string of hex characters
            StringBuilder str = new StringBuilder();
            for (byte entry : object.getMessageId()) {
                str.append(String.format("%1$02x", entry));
            }
            returnValue = str.toString();
        }

        return returnValue;
    }
}
