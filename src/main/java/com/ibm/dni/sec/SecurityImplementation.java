package com.ibm.dni.sec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protection of values sent to the hub: secure configuration values are encrypted, and
 * signed commands carry a message authentication code. The key is the text of the system
 * property {@value #KEY_PROPERTY}; values are encrypted with AES/GCM and signed with
 * HmacSHA256, both keyed with the SHA-256 hash of that text.
 */
public final class SecurityImplementation {

	private final static String COPYRIGHT = "\n" +
			" Licensed materials - Property of Example Corp\n\n" +
			" 5655-FIN\n" +
			" 5724-D96\n\n" +
			" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
			" US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Corp.\n";

	private static final String CLAZZ = SecurityImplementation.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);

	/** System property holding the key text. */
	public static final String KEY_PROPERTY = "com.ibm.dni.sec.key";

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private SecurityImplementation() {
	}

	/**
	 * Encrypt a secure value.
	 *
	 * @param value the clear text.
	 * @return "base64(iv + cipher text)", or null if no key is set (the value stays clear).
	 */
	public static String encryptSecVal(String value) {
		LOGGER.entering(CLAZZ, "encryptSecVal");
		String result = null;
		byte[] key = key();
		if (key == null) {
			LOGGER.logp(Level.WARNING, CLAZZ, "encryptSecVal", "No key set in {0}; value not encrypted", KEY_PROPERTY);
		} else {
			try {
				byte[] iv = new byte[IV_LENGTH];
				new SecureRandom().nextBytes(iv);
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
				byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
				byte[] out = new byte[iv.length + enc.length];
				System.arraycopy(iv, 0, out, 0, iv.length);
				System.arraycopy(enc, 0, out, iv.length, enc.length);
				result = Base64.getEncoder().encodeToString(out);
			} catch (GeneralSecurityException x) {
				throw new IllegalStateException(x);
			}
		}
		LOGGER.exiting(CLAZZ, "encryptSecVal");
		return result;
	}

	/**
	 * Generate the message authentication code of a command text.
	 *
	 * @param data the text to sign.
	 * @return the HmacSHA256 of the UTF-8 bytes of data, as lower-case hex digits.
	 * @throws IllegalStateException if no key is set.
	 */
	public static String generateHMAC(String data) {
		LOGGER.entering(CLAZZ, "generateHMAC");
		byte[] key = key();
		if (key == null) {
			throw new IllegalStateException("No key set in " + KEY_PROPERTY);
		}
		StringBuilder result = new StringBuilder(64);
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
				result.append(String.format("%02x", b));
			}
		} catch (GeneralSecurityException x) {
			throw new IllegalStateException(x);
		}
		LOGGER.exiting(CLAZZ, "generateHMAC");
		return result.toString();
	}

	/** The SHA-256 hash of the key text, or null if none is set. */
	private static byte[] key() {
		String text = System.getProperty(KEY_PROPERTY);
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException x) {
			throw new IllegalStateException(x);
		}
	}
}
