package com.ibm.dnp.admt.common;

import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.nlsutil.LocException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common utility routines.
 */
public class CommonUtils {
  private static final String CLASS  = CommonUtils.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASS);

  private CommonUtils() {}

  /**
   * @return a string containing the stack trace of the given exception.
   */
  public static final String getStackTraceAsString(Throwable t) {
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  /**
   * Extract String properties from a Properties object and store into a sorted map.
   * @param props properties
   * @return a sorted map of the properties whose name is a String and whose value is a String or null.
   */
  public static final Map<String,String> getPropertiesMap(Properties props) {
    // The TreeMap keeps the result sorted by property name.
    Map<String,String> allprops = new TreeMap<String,String>();

    // propertyNames also lists names that exist only in the defaults, but get() does not consult
    // defaults, so such names map to null here.
    Enumeration<?> names = props.propertyNames();
    while (names.hasMoreElements()) {
      Object name = names.nextElement();
      // Keys or values that are not Strings are skipped.
      if (name instanceof String) {
        Object value = props.get(name);
        if (value instanceof String || value == null) {
          allprops.put((String) name, (String) value);
        }
      }
    }
    return allprops;
  }

  /**
   * Format the properties object as a string.
   * Each line contains a property name=value pair.
   * @param props properties to format
   * @param pwdKey1 properties whose name ends with this char sequence are left out
   * @param pwdKey2 properties whose name ends with this char sequence are left out
   * @return all of the properties formatted as a string.
   */
  public static final String propsToString(Properties props, String pwdKey1, String pwdKey2) {
    // A null pwdKey disables that filter. Null values are written as "null".
    Map<String, String> map = getPropertiesMap(props);
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> prop : map.entrySet()) {
      String key = prop.getKey();
      if (pwdKey1 != null && key.endsWith(pwdKey1))
        continue;
      if (pwdKey2 != null && key.endsWith(pwdKey2))
        continue;
      sb.append(key);
      sb.append('=');
      sb.append(prop.getValue());
      sb.append('\n');
    }
    return sb.toString();
  }

  /**
   * Resolve a {@code ${var}} reference in a string.
   * The {@link System#getProperties} is checked first, followed by {@link System#getenv()}.
   * @return the string value or an empty string.
   */
  public static final String resolveVar(String name) {
    // A system property wins over an environment variable of the same name. If the name is unset
    // in both, the reference becomes "".
    String value = System.getProperty(name);
    if (value == null) {
      value = System.getenv(name);
      if (value == null)
        value = "";
    }
    return value;
  }

  /**
   * Resolve variable references in a Properties object.
   * For each String property value, any possible {@code ${var}} references
   * will be resolved and a new property value constructed.
   * The order of resolution is multiple {@code ${}} occurrences will be in the
   * same order found in the string.
   * There might be more than one variable in any given {@code ${}}, but there
   * is only language recognition that a variable name ends with right bracket.
   * For example, {@code ${var1,var2}} is supported and would look for a {@code var1,var2}.
   * @param props properties to resolve.
   */
  public static final void resolveProperties(Properties props) {
    // Every value must be a String because of the cast below.
    Set<Map.Entry<Object,Object>> entries = props.entrySet();
    for (Map.Entry<Object,Object> entry : entries) {
      String value = (String) entry.getValue();
      int openIndex = value.indexOf("${");
      if (openIndex >= 0) {
        // openIndex stays on the first "${" left. Each pass resolves the reference that ends at the
        // first '}' after it: its own reference if that '}' comes before the next "${", otherwise
        // the later one. For "${a${b}}", b is resolved first, then "a" joined to b's value.
        for (;;) {
          int nextOpenIndex = value.indexOf("${", openIndex+1);
          int closeIndex = value.indexOf("}", openIndex+1);
          // An unclosed "${" ends resolution and leaves the rest of the value unchanged.
          if (closeIndex < 0) {
            break;
          }
          if (nextOpenIndex < 0) {
            value = value.substring(0, openIndex) + resolveVar(value.substring(openIndex+2, closeIndex)) + value.substring(closeIndex+1);
            // Searching again from openIndex also finds a "${" that the substituted value brought
            // in.
            openIndex = value.indexOf("${", openIndex);
            if (openIndex < 0)
              break;
            continue;
          }
          if (closeIndex < nextOpenIndex) {
            value = value.substring(0, openIndex) + resolveVar(value.substring(openIndex+2, closeIndex)) + value.substring(closeIndex+1);
            openIndex = value.indexOf("${", openIndex);
            if (openIndex < 0)
              break;
          } else {
            value = value.substring(0, nextOpenIndex) + resolveVar(value.substring(nextOpenIndex+2, closeIndex)) + value.substring(closeIndex+1);
          }
        }
        // Replacing the value of an existing key does not change the table's structure, so
        // iteration over entrySet continues.
        props.put(entry.getKey(), value);
      }
    }
  }

  /**
   * @return the first unresolved {@code ${var}} reference in a string
   * or {@code null} if none are found.
   */
  public static final String getFirstVar(String value) {
    // Uses the same selection rule as resolveProperties but resolves nothing. "${a${b}}" gives
    // "b", and a "${" with no later '}' gives null.
    String var = null;
    int openIndex = value.indexOf("${");
    if (openIndex >= 0) {
      int nextOpenIndex = value.indexOf("${", openIndex+1);
      int closeIndex = value.indexOf("}", openIndex+1);
      if (closeIndex < 0) {
        var = null;
      } else if (nextOpenIndex < 0) {
        var = value.substring(openIndex+2, closeIndex);
      } else if (closeIndex < nextOpenIndex) {
        var = value.substring(openIndex+2, closeIndex);
      } else {
        var = value.substring(nextOpenIndex+2, closeIndex);
      }
    }
    return var;
  }

  /**
   * @return the first {@code ${var}} reference in a string whose variable
   * resolves to an empty value, or {@code null} if none are found.
   */
  public static final String getMissingVar(String value) {
    // Repeats the resolveProperties walk on a local copy and stops at the first reference that
    // resolves to "", returning its name. Returns null when every reference resolves or no
    // reference is closed.
    String var = null, resvar = null;
    int openIndex = value.indexOf("${");
    if (openIndex >= 0) {
      for (;;) {
        int nextOpenIndex = value.indexOf("${", openIndex+1);
        int closeIndex = value.indexOf("}", openIndex+1);
        if (closeIndex < 0) {
          var = null;
          break;
        }
        if (nextOpenIndex < 0) {
          var = value.substring(openIndex+2, closeIndex);
          resvar = resolveVar(var);
          if (resvar.length() == 0)
            break;
          value = value.substring(0, openIndex) + resvar + value.substring(closeIndex+1);
          openIndex = value.indexOf("${", openIndex);
          if (openIndex < 0) {
            var = null;
            break;
          }
          continue;
        }
        if (closeIndex < nextOpenIndex) {
          var = value.substring(openIndex+2, closeIndex);
          resvar = resolveVar(var);
          if (resvar.length() == 0)
            break;
          value = value.substring(0, openIndex) + resvar + value.substring(closeIndex+1);
          openIndex = value.indexOf("${", openIndex);
          if (openIndex < 0) {
            var = null;
            break;
          }
        } else {
          var = value.substring(nextOpenIndex+2, closeIndex);
          resvar = resolveVar(var);
          if (resvar.length() == 0)
            break;
          value = value.substring(0, nextOpenIndex) + resvar + value.substring(closeIndex+1);
        }
      }
    }
    return var;
  }

  /**
   * MessageFormat pattern. For example, "P1DT2H30M" parses to 1, 2 and 30.
   */
  public static final String PERIOD_FORMAT_M = "P{0,number,integer}DT{1,number,integer}H{2,number,integer}M";
  public static final String PWD_MASK        = "********";

  /**
   * Convert a period string in days, hours and minutes format
   * (see {@link #PERIOD_FORMAT_M}) and return that interval in milliseconds.
   * <pre>
   *   mm ::= '0'..'59'
   *   hh ::= '0'..'23'
   *   d  ::= integer
   * </pre>
   * @param period string in above format
   * @return number of milliseconds in period
   * @throws Exception if the string cannot be parsed or a number is out of range
   */
  public static long periodToMillis(String period) throws Exception {
    // parse throws a ParseException when the period does not match the pattern.
    MessageFormat mf = new MessageFormat(PERIOD_FORMAT_M);
    Object[] numbers = mf.parse(period);
    long millis = 0;
    // "P1DT2H30M" gives 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms. Days have no upper
    // limit.
    millis += numberToMillis(numbers[0], -1, 24*60*60*1000);  // days
    millis += numberToMillis(numbers[1], 23, 60*60*1000);     // hours
    millis += numberToMillis(numbers[2], 59, 60*1000);        // minutes
    return millis;
  }

  /**
   * A value that is not a Number contributes 0. A negative limit means no upper bound, and
   * negative numbers are always rejected.
   */
  private static final long numberToMillis(Object number, long limit, long factor) throws Exception {
    if (!(number instanceof Number))
      return 0;
    long num = ((Number)number).longValue();
    if (num >= 0 && (limit < 0 || num <= limit))
      return num * factor;
    throw new Exception("number " + num + " out of range [0," + limit + "]");
  }

  /**
   * Convert an integer to a zero-filled string of the given length.
   * Overflow is ignored.
   * @param i number to convert
   * @param len length of resulting string
   * @return zero-filled string of the given length
   */
  public static final String intToString(int i, int len) {
    // Only the lowest len digits are kept: (123, 5) gives "00123" and (12345, 3) gives "345".
    char[] buf = new char[len];
    while (len > 0) {
      buf[--len] = Character.forDigit(i % 10, 10);
      i /= 10;
    }
    return new String(buf);
  }

  /**
   * @param currentTimeMillis time in milliseconds
   * @return the given time formatted as a simple date-time string.
   */
  public static final String getSimpleDateTimeString(long currentTimeMillis) {
    final String timestampPattern = "yyyyMMddHHmmss";
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It uses
    // the default time zone and yields 14 digits, from year down to second.
    SimpleDateFormat timestampFormat = new SimpleDateFormat(timestampPattern);
    return timestampFormat.format(new Date(currentTimeMillis));
  }

  /**
   * Log warning and throw exception.
   */
  public static final void failMissingArgument(String arg) throws LocException {
    // Never returns normally; the warning is logged before the exception propagates.
    LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_ARGUMENT_NOT_SPECIFIED_1,
        new Object[] {arg});
    LOGGER.logp(Level.WARNING, CLASS, "failMissingArgument", lx.format(null));
    throw lx;
  }

  /**
   * Log warning and throw exception.
   */
  public static final void failInvalidArgument(String arg, String value) throws LocException {
    LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
        new Object[] {arg, value});
    LOGGER.logp(Level.WARNING, CLASS, "failInvalidArgument", lx.format(null));
    throw lx;
  }

  /**
   * Log warning and throw exception.
   */
  public static final void failInvalidSyntax(String arg) throws LocException {
    LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_INVALID_SYNTAX_1,
        new Object[] {arg});
    LOGGER.logp(Level.WARNING, CLASS, "failInvalidSyntax", lx.format(null));
    throw lx;
  }

  /**
   * Log warning and throw exception.
   * If the property value contains a reference to a variable that has not been set,
   * with a form like {@code ${var}}, then the variable name is reported.
   * Otherwise, the property name alone is reported.
   * @param prop property name
   */
  public static final void failMissingProperty(String prop, Properties rawProps) throws LocException {
    LocException lx;
    // rawProps must hold the values from before resolveProperties, since resolved values have no
    // ${var} left to report. A null rawProps or an absent property reports the property name.
    String rawProp = rawProps != null ? rawProps.getProperty(prop) : null;
    String var = null;
    if (rawProp != null) {
      var = getMissingVar(rawProp);
    }
    if (var != null) {
      lx = new LocException(AdminToolMessages.MSGID_ADMT_VAR_NOT_SPECIFIED_1,
          new Object[] {var});
      LOGGER.logp(Level.WARNING, CLASS, "failMissingVar", lx.format(null));
    } else {
      lx = new LocException(AdminToolMessages.MSGID_ADMT_PROPERTY_NOT_SPECIFIED_1,
          new Object[] {prop});
      LOGGER.logp(Level.WARNING, CLASS, "failMissingProperty", lx.format(null));
    }
    throw lx;
  }

  /**
   * Log warning and throw exception.
   * If the property value contains a reference to a variable,
   * with a form like {@code ${var}}, then the variable name is reported.
   * Otherwise, the property name alone is reported.
   * @param prop property name
   */
  public static final void failInvalidProperty(String prop, String value, Properties rawProps) throws LocException {
    LocException lx;
    String rawProp = rawProps != null ? rawProps.getProperty(prop) : null;
    String var = null;
    if (rawProp != null) {
      // Reports the first reference even if it resolved to a non-empty value.
      var = getFirstVar(rawProp);
    }
    if (var != null) {
      lx = new LocException(AdminToolMessages.MSGID_ADMT_VAR_VALUE_INVALID_2,
          new Object[] {var, value});
      LOGGER.logp(Level.WARNING, CLASS, "failInvalidVar", lx.format(null));
    } else {
      lx = new LocException(AdminToolMessages.MSGID_ADMT_PROPERTY_VALUE_INVALID_2,
          new Object[] {prop, value});
      LOGGER.logp(Level.WARNING, CLASS, "failInvalidProperty", lx.format(null));
    }
    throw lx;
  }

  /**
   *
   * @param ba byte sequence to convert to hexadecimals.
   * @return "null" if ba is null, "[]" if empty, otherwise, the hex string.
   */
  public static final String bytes2hex(byte[] ba) {
    if (ba == null) {
      return "null";
    } else if (ba.length < 1) {
      return "[]";
    } else {
      StringBuilder sb = new StringBuilder(ba.length*2);
      final String HEX = "0123456789abcdef";
      for (byte b : ba)
        sb.append(HEX.charAt((b>>4)&0xF)).append(HEX.charAt(b&0xF));
      return sb.toString();
    }
  }
}
