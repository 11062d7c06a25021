package com.ibm.dnp.weblib.json;

/**
 * One value of a parsed JSON text: an object, array, string, number, boolean
 * or null.
 * <p>
 * The navigation methods never return Java null: a missing member, an index
 * past the end or a value that is not a container gives the JSON null value.
 * The <code>asXxx</code> methods return null for a value of another kind.
 * {@link #toString()} gives the value as JSON text.
 */
public abstract class JsonValue
{
  /**
   * The JSON null value; also stands for a missing member or item.
   */
  static final JsonValue NULL = new JsonValue()
  {
    public boolean isNull()
    {
      return true;
    }

    void appendTo(StringBuilder sb)
    {
      sb.append("null");
    }
  };

  JsonValue()
  {
    super();
  }

  // ------------------------------------------------------------------------

  public boolean isObject()
  {
    return false;
  }

  public boolean isArray()
  {
    return false;
  }

  public boolean isString()
  {
    return false;
  }

  public boolean isNumber()
  {
    return false;
  }

  public boolean isBoolean()
  {
    return false;
  }

  public boolean isNull()
  {
    return false;
  }

  // ------------------------------------------------------------------------

  /**
   * @return this value as an object, or null if it is not one.
   */
  public JsonObject asObject()
  {
    return null;
  }

  /**
   * @return this value as an array, or null if it is not one.
   */
  public JsonArray asArray()
  {
    return null;
  }

  /**
   * @return this value as a number, or null if it is not one.
   */
  public JsonNumber asNumber()
  {
    return null;
  }

  /**
   * @return the text of a string value, or null if this is not a string.
   */
  public String asString()
  {
    return null;
  }

  /**
   * @return the value of a boolean, or null if this is not a boolean.
   */
  public Boolean asBoolean()
  {
    return null;
  }

  // ------------------------------------------------------------------------

  /**
   * @param name the member name.
   * @return the member of an object, or the JSON null value if there is none.
   */
  public JsonValue get(String name)
  {
    return NULL;
  }

  /**
   * @param index the item index.
   * @return the item of an array, or the JSON null value if there is none.
   */
  public JsonValue get(int index)
  {
    return NULL;
  }

  // ------------------------------------------------------------------------

  abstract void appendTo(StringBuilder sb);

  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return sb.toString();
  }

  // ------------------------------------------------------------------------

  /**
   * A JSON string.
   */
  static final class Str extends JsonValue
  {
    private final String text;

    Str(String text)
    {
      this.text = text;
    }

    public boolean isString()
    {
      return true;
    }

    public String asString()
    {
      return text;
    }

    void appendTo(StringBuilder sb)
    {
      JSONizer.appendString(sb, text);
    }
  }

  /**
   * A JSON boolean.
   */
  static final class Bool extends JsonValue
  {
    static final Bool TRUE = new Bool(Boolean.TRUE);
    static final Bool FALSE = new Bool(Boolean.FALSE);

    private final Boolean value;

    private Bool(Boolean value)
    {
      this.value = value;
    }

    public boolean isBoolean()
    {
      return true;
    }

    public Boolean asBoolean()
    {
      return value;
    }

    void appendTo(StringBuilder sb)
    {
      sb.append(value.toString());
    }
  }
}
