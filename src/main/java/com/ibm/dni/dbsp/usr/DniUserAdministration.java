package com.ibm.dni.dbsp.usr;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import sqlj.runtime.ref.ResultSetIterImpl;

//***************************************************************************
/**
 *
 * The DniUserAdministration class holds what the user registry procedures
 * (DniUser, DniRoleGroup, DniRole) share: the status values of the level rows,
 * the OUT parameter values and the UID generation.
 *
 */

public class DniUserAdministration
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  /*-------------------------------------------------------------------------*/
  /*  OUT parameter values                                                   */
  /*-------------------------------------------------------------------------*/
  /** The SQL state when no error occurred.                                  */
  public final static String SQLSTATE_NO_ERROR = "00000";
  /** The step before the first SQL statement.                               */
  public final static String INIT = "INIT";
  /** The step after the last SQL statement.                                 */
  public final static String EXIT = "EXIT";

  /*-------------------------------------------------------------------------*/
  /*  Level lifecycle status (..._LEVEL_LCSTATUS)                            */
  /*-------------------------------------------------------------------------*/
  public final static String LEVEL_LCSTATUS_IN_PROCESS = "IP";
  public final static String LEVEL_LCSTATUS_COMMITTED  = "CO";
  public final static String LEVEL_LCSTATUS_APPROVED   = "AP";

  /*-------------------------------------------------------------------------*/
  /*  Level status token (LEVEL_STATUS_TOKEN)                                */
  /*-------------------------------------------------------------------------*/
  /** The level in force.                                                    */
  public final static String LEVEL_STATUS_TOKEN_ACTIVE = "A";
  /** The pending level.                                                     */
  public final static String LEVEL_STATUS_TOKEN_MODIFY = "B";
  /** A level neither in force nor pending.                                  */
  public final static String LEVEL_STATUS_TOKEN_NULL   = null;

  /*-------------------------------------------------------------------------*/
  /*  Change of a row in its level (X_LCSTAT)                                */
  /*-------------------------------------------------------------------------*/
  public final static String X_LCSTAT_CREATED = "C";
  public final static String X_LCSTAT_UPDATED = "U";
  public final static String X_LCSTAT_DELETED = "D";

  /*-------------------------------------------------------------------------*/
  /*  User authorization status (USR_AUTH_STAT)                              */
  /*-------------------------------------------------------------------------*/
  public final static String USR_AUTH_STAT_AUTHORIZED  = "AU";
  public final static String USR_AUTH_STAT_REVOKED     = "RV";
  public final static String USR_AUTH_STAT_REACTIVATED = "RA";

  /*-------------------------------------------------------------------------*/
  /*  Level lock indicator                                                   */
  /*-------------------------------------------------------------------------*/
  public final static String LEVEL_LOCK_INDICAT_LOCKED   = "L";
  public final static String LEVEL_LOCK_INDICAT_UNLOCKED = "U";

  /*-------------------------------------------------------------------------*/
  /*  Source of a row: made by a user, or shipped with the system            */
  /*-------------------------------------------------------------------------*/
  public final static String SOURCE_USER   = "U";
  public final static String SOURCE_DENALI = "S";

  /*-------------------------------------------------------------------------*/
  /*  Status comment type and object type (DNI_STATUS_COMMENT)               */
  /*-------------------------------------------------------------------------*/
  public final static String SCOM_TV_REJECT_COMMITTED = "RC";
  public final static String SCOM_TV_REVOKE           = "RV";
  public final static String SCOM_OBJ_TV_USER         = "US";
  public final static String SCOM_OBJ_TV_ROLEGROUP    = "RG";

  /** Counts the UIDs made by this JVM, so two UIDs of one instant differ.   */
  private static final AtomicInteger UID_COUNTER = new AtomicInteger();

  //*********************************************************************
  /**
   * Converts a message text to the bytes a UID is made from.
   */
  //=====================================================================
  protected static byte[] convertStringMsg(String message)
  {
    return message.getBytes(StandardCharsets.UTF_8);
  } // end convertStringMsg

  //*********************************************************************
  /**
   * Creates a 16-byte UID: 8 bytes of the current time in microseconds
   * plus a counter, then 8 bytes of the SHA-256 digest of the seed.
   */
  //=====================================================================
  protected static byte[] createUID(byte[] seed) throws NoSuchAlgorithmException
  {
    long time = System.currentTimeMillis() * 1000 + (UID_COUNTER.getAndIncrement() & 0x3FF);
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
    byte[] uid = new byte[16];
    for (int i = 0; i < 8; i++)
    {
      uid[i] = (byte) (time >>> (56 - 8 * i));
      uid[8 + i] = digest[i];
    }
    return uid;
  } // end createUID

  //*********************************************************************
  /**
   * Pads a name with blanks on the right to the given length, as the
   * database keeps it in a CHAR column. Null stays null.
   */
  //=====================================================================
  protected static String padWithBlanks(String value, int length)
  {
    if (value == null)
    {
      return null;
    }
    StringBuilder padded = new StringBuilder(value);
    while (padded.length() < length)
    {
      padded.append(' ');
    }
    return padded.toString();
  } // end padWithBlanks

  //*********************************************************************
  /**
   * Closes a cursor that is still open. Errors while closing are ignored, so the result already
   * reported by the caller is kept.
   */
  //=====================================================================
  protected static void closeCursor(ResultSetIterImpl cursor)
  {
    try
    {
      if (cursor != null && !cursor.isClosed())
      {
        cursor.close();
      }
    }
    catch (SQLException e)
    {
      // ignored
    }
  } // end closeCursor

  //*********************************************************************
  /**
   * Gets the build information string
   */
  //=====================================================================
  public static String getBuildInfo()
  {
    return "DniUserAdministration.class, V1.10, 12/11/12";
  } // end getBuildInfo

} // class DniUserAdministration
