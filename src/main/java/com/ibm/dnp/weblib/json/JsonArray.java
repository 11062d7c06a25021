package com.ibm.dnp.weblib.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue
{
  private final List<JsonValue> items = new ArrayList<JsonValue>();

  JsonArray()
  {
    super();
  }

  void add(JsonValue value)
  {
    items.add(value);
  }

  /**
   * @return the items, in order.
   */
  public Iterator<JsonValue> iterator()
  {
    return items.iterator();
  }

  /**
   * @return the number of items.
   */
  public int getLength()
  {
    return items.size();
  }

  /**
   * @param index the item index.
   * @return the item, or the JSON null value if the index is out of range.
   */
  public JsonValue getItem(int index)
  {
    return get(index);
  }

  public JsonValue get(int index)
  {
    return (index >= 0 && index < items.size()) ? items.get(index) : NULL;
  }

  public boolean isArray()
  {
    return true;
  }

  public JsonArray asArray()
  {
    return this;
  }

  void appendTo(StringBuilder sb)
  {
    sb.append('[');
    for(JsonValue item : items)
    {
      item.appendTo(sb);
      sb.append(',');
    }
    JSONizer.closeArray(sb);
  }
}
