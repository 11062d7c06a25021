package com.ibm.dni.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing, encryption and Base64 coding of the configuration values. A key is the 24 bytes of
 * a triple-DES key (DESede, ECB mode, PKCS#5 padding); hashes are SHA-256.
 */
public class DniqCrypto
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  private static final String CLASS = DniqCrypto.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASS);

  private static final String ALGORITHM = "DESede";
  private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

  DniqCrypto()
  {
  }

  /**
   * Gets the SHA-256 hash (32 bytes) of the data.
   */
  public byte[] calculateSHA256(byte[] data) throws DniqCryptoException
  {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (GeneralSecurityException e) {
      throw new DniqCryptoException(e.getMessage(), e);
    }
  }

  /**
   * Encrypts the data with the 24-byte key.
   */
  public byte[] encrypt(byte[] data, byte[] key) throws DniqCryptoException
  {
    return run(Cipher.ENCRYPT_MODE, data, key);
  }

  /**
   * Decrypts the data with the 24-byte key it was encrypted with.
   */
  public byte[] decrypt(byte[] data, byte[] key) throws DniqCryptoException
  {
    return run(Cipher.DECRYPT_MODE, data, key);
  }

  /**
   * Encodes the data as Base64 text.
   */
  public String encodeBase64(byte[] data)
  {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * Decodes Base64 text.
   */
  public byte[] decodeBase64(String text) throws DniqCryptoException
  {
    try {
      return Base64.getDecoder().decode(text.trim());
    } catch (IllegalArgumentException e) {
      throw new DniqCryptoException(e.getMessage(), e);
    }
  }

  private byte[] run(int mode, byte[] data, byte[] key) throws DniqCryptoException
  {
    final String METHOD = "run";
    LOGGER.entering(CLASS, METHOD, Integer.valueOf(mode));
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
      byte[] result = cipher.doFinal(data);
      LOGGER.exiting(CLASS, METHOD);
      return result;
    } catch (GeneralSecurityException e) {
      throw new DniqCryptoException(e.getMessage(), e);
    }
  }

} // class DniqCrypto
