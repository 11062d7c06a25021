package com.ibm.dnp.weblib.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; its members keep the order of the text.
 */
public class JsonObject extends JsonValue
{
  private final Map<String, JsonValue> members = new LinkedHashMap<String, JsonValue>();

  JsonObject()
  {
    super();
  }

  void put(String name, JsonValue value)
  {
    members.put(name, value);
  }

  /**
   * @return the member names, in the order of the text.
   */
  public Iterator<String> iterator()
  {
    return members.keySet().iterator();
  }

  /**
   * @return the number of members.
   */
  public int getSize()
  {
    return members.size();
  }

  public JsonValue get(String name)
  {
    final JsonValue value = members.get(name);
    return (value != null) ? value : NULL;
  }

  public boolean isObject()
  {
    return true;
  }

  public JsonObject asObject()
  {
    return this;
  }

  void appendTo(StringBuilder sb)
  {
    sb.append('{');
    for(Map.Entry<String, JsonValue> member : members.entrySet())
    {
      JSONizer.appendString(sb, member.getKey()).append(':');
      member.getValue().appendTo(sb);
      sb.append(',');
    }
    JSONizer.closeObject(sb);
  }
}
