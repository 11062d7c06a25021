package com.ibm.dnf.rms.asp;

import java.util.Arrays;

/**
 * Failure of a package import that the node reports with its own message.
 * <p>
 * The reason selects the message the node throws: 1 package file missing, 2 package file not
 * readable, 3 digest in a wrong format, 4 digest verification not possible, 5 SQL statement
 * failed; any other reason is reported with the problem description.
 */
public class AspImportException extends Exception
{
    private static final String COPYRIGHT = "\n" +
    " Licensed materials - Property of Example\n\n" +
    " 5655-FIN\n" +
    " 5724-D96\n\n" +
    " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
    " US Government Users Restricted Rights - Use, duplication\n" +
    " or disclosure restricted by GSA ADP Schedule Contract\n" +
    " with Example Corp.\n";

    private static final long serialVersionUID = 1L;

    /** Reason code. */
    private final int reason;

    /** Message inserts, never null. */
    private final Object[] parameters;

    /**
     * @param reason reason code
     * @param msg problem text
     * @param params message inserts
     */
    public AspImportException(int reason, String msg, Object[] params)
    {
        super(msg);
        this.reason = reason;
        this.parameters = (params == null) ? new Object[0] : params.clone();
    }

    /**
     * @param reason reason code
     * @param msg problem text
     */
    public AspImportException(int reason, String msg)
    {
        this(reason, msg, null);
    }

    /** @return the reason code */
    public int getReason()
    {
        return reason;
    }

    /** @return the message inserts; empty, not null, when none were given */
    public Object[] getParameters()
    {
        return parameters.clone();
    }

    /** @return the problem text followed by the inserts, if any */
    public String getProblemDescription()
    {
        return (parameters.length == 0) ? getMessage() : getMessage() + " " + Arrays.toString(parameters);
    }
}
