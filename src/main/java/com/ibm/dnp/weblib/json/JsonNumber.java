package com.ibm.dnp.weblib.json;

import java.math.BigDecimal;

/**
 * A JSON number, kept exactly as written.
 */
public class JsonNumber extends JsonValue
{
  private final String text;
  private final BigDecimal value;

  JsonNumber(String text)
  {
    this.text = text;
    this.value = new BigDecimal(text);
  }

  /**
   * @return true if the number is integral and fits an int.
   */
  public boolean isInt()
  {
    return isIntegral() && value.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
        && value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0;
  }

  /**
   * @return true if the number is integral and fits a long.
   */
  public boolean isLong()
  {
    return isIntegral() && value.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0
        && value.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0;
  }

  private boolean isIntegral()
  {
    return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
  }

  /**
   * @return the number as an int (fraction and high bits dropped).
   */
  public int getInt()
  {
    return value.intValue();
  }

  /**
   * @return the number as an Integer, or null if it is not an int.
   */
  public Integer asInteger()
  {
    return isInt() ? Integer.valueOf(value.intValue()) : null;
  }

  /**
   * @return the number as a Long, or null if it is not a long.
   */
  public Long asLong()
  {
    return isLong() ? Long.valueOf(value.longValue()) : null;
  }

  public boolean isNumber()
  {
    return true;
  }

  public JsonNumber asNumber()
  {
    return this;
  }

  void appendTo(StringBuilder sb)
  {
    sb.append(text);
  }
}
