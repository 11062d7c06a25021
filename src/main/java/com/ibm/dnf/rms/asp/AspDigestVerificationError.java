package com.ibm.dnf.rms.asp;

/**
 * A package whose content does not match its digests.
 * <p>
 * Reason 4: the package digest differs from the one expected ({@link #getExpectedDigest()}).
 * Reason 5: an entry differs from the digest its directory lists ({@link #getAspEntry()}).
 * Reason 6: an entry the directory lists is not in the package ({@link #getAspEntry()}).
 */
public class AspDigestVerificationError extends Exception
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

    /** Package digest differs from the expected one. */
    public static final int REASON_PACKAGE_DIGEST = 4;

    /** Entry digest differs from the one listed. */
    public static final int REASON_ENTRY_DIGEST = 5;

    /** Entry listed but not in the package. */
    public static final int REASON_ENTRY_MISSING = 6;

    /** Reason code. */
    private final int reason;

    /** Expected package digest (reason 4), else null. */
    private final String expectedDigest;

    /** Entry concerned (reasons 5, 6), else null. */
    private final String aspEntry;

    /**
     * @param reason reason code
     * @param msg problem text
     * @param expectedDigest the expected package digest, or null
     * @param aspEntry the entry concerned, or null
     */
    public AspDigestVerificationError(int reason, String msg, String expectedDigest, String aspEntry)
    {
        super(msg);
        this.reason = reason;
        this.expectedDigest = expectedDigest;
        this.aspEntry = aspEntry;
    }

    /** @return the reason code */
    public int getReason()
    {
        return reason;
    }

    /** @return the expected package digest, or null */
    public String getExpectedDigest()
    {
        return expectedDigest;
    }

    /** @return the entry concerned, or null */
    public String getAspEntry()
    {
        return aspEntry;
    }

    /** @return the problem text with the digest or entry it concerns */
    public String getProblemDescription()
    {
        String about = (aspEntry != null) ? aspEntry : expectedDigest;
        return (about == null) ? getMessage() : getMessage() + " [" + about + "]";
    }
}
