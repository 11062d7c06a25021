/*
 * Holds shared string, int and byte-array constants for configuration: operation codes, wildcard
 * and escape characters, the standard no-data SQLSTATE, label names, numeric codes and byte data
 * with derived half-lengths. As interface fields they are implicitly public static final, so
 * implementing classes can use them unqualified.
 */
package unnamed;

/**
 * Constants for Configuration
 */

public interface ConfigConstants {
    /**
     *  Empty / <code>null</code> constants
     */
    public static final String  EMPTY_STRING                          = ""; // Empty constant
    /**
     * Not a compile-time constant because its value is null, so readers load it at run time rather
     * than having it inlined.
     */
    public static final String  NULL_TEXT = null;

    /**
     * Every BLANK_ constant is the same empty literal, so they are interned and compare equal even
     * with ==; as compile-time constants they are copied into calling classes, which must be
     * recompiled if a value changes.
     */
    public static final String  BLANK_CODE_1 = "";
    public static final String  BLANK_CODE_2 = "";
    public static final String  BLANK_CODE_3 = "";
    public static final String  BLANK_CODE_4 = "";
    public static final String  BLANK_CODE_5 = "";
    public static final String  BLANK_CODE_6 = "";

    public static final String  BLANK_TEXT_1 = "";
    public static final String  BLANK_TEXT_2 = "";
    public static final String  BLANK_TEXT_3 = "";
    public static final String  BLANK_TEXT_4 = "";
    public static final String  BLANK_TEXT_5 = "";
    public static final String  BLANK_TEXT_6 = "";
    public static final String  BLANK_TEXT_7 = "";
    public static final String  BLANK_TEXT_8 = "";
    public static final String  BLANK_TEXT_9 = "";
    public static final String  BLANK_TEXT_10 = "";
    public static final String  BLANK_TEXT_11 = "";
    public static final String  BLANK_TEXT_12 = "";
    public static final String  BLANK_TEXT_13 = "";
    public static final String  BLANK_TEXT_14 = "";
    public static final String  BLANK_TEXT_15 = "";
    public static final String  BLANK_TEXT_16 = "";
    public static final String  BLANK_TEXT_17 = "";
    public static final String  BLANK_TEXT_18 = "";
    public static final String  BLANK_TEXT_19 = "";
    public static final String  BLANK_TEXT_20 = "";
    public static final String  BLANK_TEXT_21 = "";
    public static final String  BLANK_TEXT_22 = "";
    public static final String  BLANK_TEXT_23 = "";
    public static final String  BLANK_TEXT_24 = "";
    public static final String  BLANK_TEXT_25 = "";

    public static final String  BLANK_NAME_1 = "";
    public static final String  BLANK_NAME_2 = "";
    public static final String  BLANK_NAME_3 = "";
    public static final String  BLANK_NAME_4 = "";
    public static final String  BLANK_NAME_5 = "";
    public static final String  BLANK_NAME_6 = "";
    
    /**
     *  APPEND_CODE constant
     */
    public static final String  APPEND_CODE = "app";

    /**
     *  ADD_CODE constant
     */
    public static final String  ADD_CODE = "add";

    /**
     *  DELETE_CODE constant
     */
    public static final String  DELETE_CODE = "del";

    /**
     *  MODIFY_CODE constant
     */
    public static final String  MODIFY_CODE = "mod";

    /**
     *  REMOVE_CODE constant
     */
    public static final String  REMOVE_CODE = "rem";

    /**
     *  COS_CODE constant
     */
    public static final String  COS_CODE = "cos";

    
    /**
     *  ESCAPE_CHAR constant
     */
    public static final String  ESCAPE_CHAR = "\\";

    /**
     *  WILDCARD_PERCENT constant
     */
    public static final String  WILDCARD_PERCENT = "%";

    /**
     *  WILDCARD_UNDERSCORE constant
     */
    public static final String  WILDCARD_UNDERSCORE = "_";

    /**
     *  WILDCARD_STAR constant
     */
    public static final String  WILDCARD_STAR = "*";

    
    /**
     *  NO_DATA_SQLSTATE constant
     */
    public static final String  NO_DATA_SQLSTATE = "02000";

    
    /**
     *  DEFAULT_INT constant
     */
    public static final int  DEFAULT_INT = 0;
    
    
   	/**
   	 * Marker The class version.
   	 */
   	public static final String   VERSION_INFO = "DniConfigurationConstants.class, V1.5.3.4, 12/11/12";
   	 
    /**
     * Array lengths are not constant expressions, so each DATA_LENGTH_ value below is computed
     * when the interface initializes, in textual order, which is why the arrays must be declared
     * first.
     */
    public static final byte[]   DATA_BYTES_1 = {} ;
    public static final byte[]   DATA_BYTES_2 = {} ;
    public static final byte[]   DATA_BYTES_3 = {} ;
    public static final byte[]   DATA_BYTES_4 = {} ;
    
    // Half of the array length without its first and last byte
    public static final int      DATA_LENGTH_1 = DATA_BYTES_1.length - 2 >> 1;
    
    
    /**
     * Minus binds tighter than shift: a 10-byte array gives (10 - 2) >> 1 = 4, while the empty
     * array here gives -2 >> 1 = -1, since >> keeps the sign.
     */
    public static final int      DATA_LENGTH_2 = DATA_BYTES_2.length - 2 >> 1;
    
    public static final int      DATA_LENGTH_3 = DATA_BYTES_3.length - 2 >> 1;
    
    public static final int      DATA_LENGTH_4 = DATA_BYTES_4.length - 2 >> 1;
    
    /**
     * Sums the four derived lengths; with every array empty each term is -1, so the total is -4.
     */
    public static final int      TOTAL_LENGTH = DATA_LENGTH_1 + DATA_LENGTH_2 + DATA_LENGTH_3 + DATA_LENGTH_4;
    
    /**
     * Like CODE_3097 and CODE_3103, a compile-time int constant that is inlined into any class
     * that reads it.
     */
    public static final int      ERROR_CODE = 3001;

    
    /**
     * COS name
     */
    public static final String   COS_NAME = "COS";
    
    /**
     * CONF name
     */
    public static final String   CONF_NAME = "CONF";
    
    /**
     * UPDA name
     */
    public static final String   UPDA_NAME = "UPDA";
    
    /**
     * Has the same literal as COS_NAME, so both refer to one interned String and compare equal
     * with ==.
     */
    public static final String   COS_LABEL = "COS";
    
    public static final int   CODE_3097 = 3097;
    
    public static final int   CODE_3103 = 3103;
}
