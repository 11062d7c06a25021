package com.ibm.dnp.weblib.json;

/**
 * Factory class for creating basic JSON constructs via StringBuilders.
 * 
 */
public class JSONizer
{
  private JSONizer()
  {
    // Instantiation for this class makes no sense.
  }

  // ------------------------------------------------------------------------

  /**
   * Ensures the specified capacity on the StringBuilder, creating a new one if
   * necessary.
   * 
   * @param sb the builder to grow, or null to create a new one.
   * @param more extra space that should exist on top of the current builder
   * length.
   * @return the StringBuilder which will have at least the specified extra
   * capacity.
   */
  public static StringBuilder ensureSpace(StringBuilder sb, int more)
  {
    if(more <= 0)
    {
      return (sb != null) ? sb : new StringBuilder();
    }
    if(sb == null)
    {
      sb = new StringBuilder(more);
    }
    else
    {
      sb.ensureCapacity(sb.length() + more);
    }
    return sb;
  }

  // ------------------------------------------------------------------------

  /**
   * Returns true if the specified character should be appended with a JSON
   * escape.
   * 
   * @param ch the character in question.
   * @return true if the character needs to be escaped when rendering in text.
   */
  public static final boolean needsEscape(char ch)
  {
    if(ch == '\\' || ch == '\"')
      return true;

    if(ch >= '\u0000' && ch <= '\u001F')
      return true;

    return false;
  }

  // ------------------------------------------------------------------------

  /**
   * Appends a boolean member if the key and value are both non-null; otherwise
   * nothing is appended.
   * 
   * @param sb where the member will be appended if non-null.
   * @param key identifier that will label the resulting member.
   * @param value the Boolean value of the member to create, or null to append
   * nothing.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder appendBoolean(StringBuilder sb, JsonMemberKey key, Boolean value)
  {
    if(sb == null)
    {
      sb = new StringBuilder();
    }

    if(key != null && value != null)
    {
      appendName(sb, key);
      if(value.booleanValue())
      {
        sb.append("true");
      }
      else
      {
        sb.append("false");
      }
    }

    return sb;
  }

  // ------------------------------------------------------------------------

  public static final StringBuilder appendEscape(StringBuilder sb, char ch)
  {
    // Efficient approach to growing capacity.
    final int extra = 6;
    if(sb == null)
    {
      sb = new StringBuilder();
    }
    else
    {
      sb.ensureCapacity(sb.length() + extra);
    }

    switch(ch)
    {
    case '\"':
    case '\\':
    case '/':
      sb.append('\\').append(ch);
      break;
    case 8: // ('\b' == 8): Backspace to be replaced with b.
      sb.append("\\b");
      break;
    case 9: // ('\t' == 9): Horizontal tab to be replaced with t.
      sb.append("\\t");
      break;
    case 10: // ('\n' == 10): Newline to be replaced with n.
      sb.append("\\n");
      break;
    case 12: // ('\f' == 12): Formfeed to be replaced with f.
      sb.append("\\f");
      break;
    case 13: // ('\r' == 13): Carriage return to be replaced with r.
      sb.append("\\r");
      break;
    default: // Otherwise, escape as backslash, u and four hex digits.
      sb.append("\\u");
      sb.append(Character.forDigit((ch >> 12) & 0xF, 16));
      sb.append(Character.forDigit((ch >> 8) & 0xF, 16));
      sb.append(Character.forDigit((ch >> 4) & 0xF, 16));
      sb.append(Character.forDigit((ch) & 0xF, 16));
      break;
    }

    return sb;
  }

  public static final StringBuilder appendText(StringBuilder sb, String text)
  {
    // Efficient approach to growing capacity.
    final int capacity = (text != null) ? text.length() : 0;
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    if(text != null && text.length() >= 1)
    {
      for(int ix = 0; ix < text.length(); ix++)
      {
        final char ch = text.charAt(ix);
        if(needsEscape(ch))
        {
          appendEscape(sb, ch);
        }
        else
        {
          sb.append(ch);
        }
      }
    }

    return sb;
  }

  public static final StringBuilder appendSimple(StringBuilder sb, String text)
  {
    // Efficient approach to growing capacity.
    final int capacity = (text != null) ? 2 + text.length() : 4;
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    if(text != null)
    {
      sb.append('\"');
      sb.append(text);
      sb.append('\"');
    }
    else
    {
      sb.append("null");
    }

    return sb;
  }

  public static final StringBuilder appendString(StringBuilder sb, String text)
  {
    // Efficient approach to growing capacity.
    final int capacity = (text != null) ? text.length() + 2 + 10 : 4;
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    if(text != null)
    {
      sb.append('\"');
      appendText(sb, text);
      sb.append('\"');
    }
    else
    {
      sb.append("null");
    }

    return sb;
  }

  // ------------------------------------------------------------------------

  public static final StringBuilder appendName(StringBuilder sb, JsonMemberKey key)
  {
    if(key == null)
    {
      throw new NullPointerException("JsonMemberKey");
    }

    final String memberName = key.getMemberName();
    if(memberName == null)
    {
      throw new NullPointerException("JsonMemberKey.getMemberName()");
    }

    // Efficient approach to growing capacity.
    final int capacity = (1 + memberName.length() + 1) + 1;
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    appendSimple(sb, memberName);
    sb.append(':');

    return sb;
  }

  // ------------------------------------------------------------------------

  /**
   * Adds a JSON member with the specified name and Simple String value; a null
   * value is written as JSON null.
   * <p>
   * <i>Note:</i> This method does not escape the text of either the name or
   * the value.
   * 
   * @param sb where the member will be appended if non-null.
   * @param key id which will name the resulting member in the JSON object.
   * @param value the String value of the member to create, or null for a JSON
   * null value.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder addSimple(StringBuilder sb, JsonMemberKey key, String value)
  {
    if(key == null)
    {
      throw new NullPointerException("JsonMemberKey");
    }

    final String memberName = key.getMemberName();
    if(memberName == null)
    {
      throw new NullPointerException("JsonMemberKey.getMemberName()");
    }

    // Efficient approach to growing capacity.
    final int capacity = (1 + memberName.length() + 1) + 1
        + ((value != null) ? 2 + value.length() : 4);
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    appendSimple(sb, memberName);
    sb.append(':');
    appendSimple(sb, value);

    return sb;
  }

  /**
   * Adds a JSON member with the specified name, and Simple String value which
   * defaults to an empty string if the value is null.
   * <p>
   * <i>Note:</i> This method does not escape the text of either the name or
   * the value.
   * 
   * @param sb where the member will be appended if non-null.
   * @param key identifier that will label the resulting member.
   * @param value the String value of the member to create, or null if it
   * is to be an empty JSON string value.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder addSimpleNN(StringBuilder sb, JsonMemberKey key, String value)
  {
    return addSimple(sb, key, (value != null) ? value : "");
  }

  /**
   * Adds a JSON member with the specified name and escaped text value; a null
   * value is written as JSON null.
   * 
   * @param sb where the member will be appended if non-null.
   * @param key id which will name the resulting member in the JSON object.
   * @param value the String value of the member to create, or null for a JSON
   * null value.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder addString(StringBuilder sb, JsonMemberKey key, String value)
  {
    if(key == null)
    {
      throw new NullPointerException("JsonMemberKey");
    }

    final String memberName = key.getMemberName();
    if(memberName == null)
    {
      throw new NullPointerException("JsonMemberKey.getMemberName()");
    }

    // Efficient approach to growing capacity.
    final int capacity = (1 + memberName.length() + 1) + 1
        + ((value != null) ? value.length() + 2 + 10 : 4);
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    appendSimple(sb, memberName);
    sb.append(':');
    appendString(sb, value);

    return sb;
  }

  /**
   * Adds a JSON member with the specified name and escaped text value which
   * defaults to an empty string if the value is null.
   * 
   * @param sb where the member will be appended if non-null.
   * @param key identifier that will label the resulting member.
   * @param value the String value of the member to create, or null if it
   * is to be an empty JSON string value.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder addStringNN(StringBuilder sb, JsonMemberKey key, String value)
  {
    return addString(sb, key, (value != null) ? value : "");
  }

  /**
   * Adds a JSON member with the specified name and boolean value.
   * 
   * @param sb where the member will be appended (if non-null).
   * @param key (non-null) identifier that will label the resulting member.
   * @param value the boolean value of the member to create.
   * @return a StringBuilder containing the text created.
   */
  public static final StringBuilder addBoolean(StringBuilder sb, JsonMemberKey key, boolean value)
  {
    if(key == null)
    {
      throw new NullPointerException("JsonMemberKey");
    }

    final String memberName = key.getMemberName();
    if(memberName == null)
    {
      throw new NullPointerException("JsonMemberKey.getMemberName()");
    }

    // Efficient approach to growing capacity.
    final int capacity = 5 + memberName.length();
    if(sb != null)
    {
      sb.ensureCapacity(sb.length() + capacity);
    }
    else
    {
      sb = new StringBuilder(capacity);
    }

    appendSimple(sb, memberName);
    sb.append(':');

    if(value)
    {
      sb.append("true");
    }
    else
    {
      sb.append("false");
    }

    return sb;
  }

  // ------------------------------------------------------------------------

  public static final void closeObject(StringBuilder sb)
  {
    if(sb.length() > 0 && sb.charAt(sb.length() - 1) == ',')
    {
      sb.setCharAt(sb.length() - 1, '}');
    }
    else
    {
      sb.append('}');
    }
  }

  public static final void closeArray(StringBuilder sb)
  {
    if(sb.length() > 0 && sb.charAt(sb.length() - 1) == ',')
    {
      sb.setCharAt(sb.length() - 1, ']');
    }
    else
    {
      sb.append(']');
    }
  }

  // ------------------------------------------------------------------------
}
