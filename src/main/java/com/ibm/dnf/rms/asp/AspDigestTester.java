package com.ibm.dnf.rms.asp;

import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.file.FileProviderImpl;
import com.ibm.dnp.nlsutil.LocException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provider of a package file during its import, which first verifies the package.
 * <p>
 * Digests are SHA-256, written as 64 hexadecimal digits (any case) or 44 Base64 characters.
 * Each entry's digest is taken over the entry's content and compared with the one the
 * package directory (<code>ApplProf.dig</code>) lists for it; the package digest is taken
 * over the whole package file, as stored.
 */
public class AspDigestTester extends FileProviderImpl
{
    private static final String COPYRIGHT = "\n" +
    " Licensed materials - Property of Example\n\n" +
    " 5655-FIN\n" +
    " 5724-D96\n\n" +
    " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
    " US Government Users Restricted Rights - Use, duplication\n" +
    " or disclosure restricted by GSA ADP Schedule Contract\n" +
    " with Example Corp.\n";

    /** Class name (qualified). */
    private static final String CLAZZ = AspDigestTester.class.getName();

    /** The log */
    private static final Logger LOGGER = Logger.getLogger(CLAZZ);

    /** Digest algorithm of entries and package. */
    private static final String DIGEST_ALGORITHM = "SHA-256";

    /** Path of the package file. */
    private final String path;

    /**
     * @param path path of the package file
     * @throws IOException if the path cannot be made a URL
     */
    public AspDigestTester(String path) throws IOException
    {
        super(new File(path).toURI().toURL());
        this.path = path;
    }

    /**
     * Verifies every entry the package directory lists against the digest listed for it.
     *
     * @throws LocException if the directory cannot be read
     * @throws AspImportException (reason 4) if an entry cannot be read
     * @throws AspDigestVerificationError if an entry is missing (reason 6) or differs (reason 5)
     */
    public void verifyAspDigests()
        throws LocException, AspImportException, AspDigestVerificationError
    {
        LOGGER.entering(CLAZZ, "verifyAspDigests", path);
        getPackageTag();
        AspDirImpl dir = (AspDirImpl) getDirectory();
        for (String entry : dir.getFileList()) {
            InputStream is = getInputStream(entry);
            if (is == null) {
                throw new AspDigestVerificationError(AspDigestVerificationError.REASON_ENTRY_MISSING,
                        "ASP entry not found in package", null, entry);
            }
            byte[] hash = digest(is, entry);
            if (!matches(hash, dir.getDigest(entry))) {
                throw new AspDigestVerificationError(AspDigestVerificationError.REASON_ENTRY_DIGEST,
                        "ASP digest verification failed", null, entry);
            }
            LOGGER.logp(Level.FINER, CLAZZ, "verifyAspDigests", "Digest OK: {0}", entry);
        }
        LOGGER.exiting(CLAZZ, "verifyAspDigests");
    }

    /**
     * Verifies the package file against the digest given.
     *
     * @param expected the package digest, 64 hexadecimal digits or 44 Base64 characters
     * @throws AspImportException (reason 4) if the package cannot be read
     * @throws AspDigestVerificationError (reason 4) if the package differs
     */
    public void verifyAspPackageDigest(String expected)
        throws AspImportException, AspDigestVerificationError
    {
        LOGGER.entering(CLAZZ, "verifyAspPackageDigest", expected);
        byte[] hash;
        try {
            hash = digest(getLocation().openStream(), path);
        } catch (IOException ioExc) {
            throw new AspImportException(4, "Failed to read package", new Object[] { path, ioExc.toString() });
        }
        if (!matches(hash, expected)) {
            throw new AspDigestVerificationError(AspDigestVerificationError.REASON_PACKAGE_DIGEST,
                    "Package digest verification failed", expected, null);
        }
        LOGGER.exiting(CLAZZ, "verifyAspPackageDigest");
    }

    /** @return the digest of the stream's content; the stream is closed */
    private static byte[] digest(InputStream is, String name) throws AspImportException
    {
        try (InputStream in = is) {
            MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (IOException | NoSuchAlgorithmException exc) {
            throw new AspImportException(4, "Failed to compute digest", new Object[] { name, exc.toString() });
        }
    }

    /** @return whether the digest given, hexadecimal (64) or Base64, is that hash */
    private static boolean matches(byte[] hash, String digest)
    {
        if (digest == null) {
            return false;
        }
        if (digest.length() == 64) {
            return HexFormat.of().formatHex(hash).equalsIgnoreCase(digest);
        }
        return Base64.getEncoder().encodeToString(hash).equals(digest);
    }
}
