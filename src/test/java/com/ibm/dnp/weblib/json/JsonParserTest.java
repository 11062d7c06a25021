/*
 * Tests JsonParser and the JsonValue tree it returns. A text built with JSONizer is parsed, walked
 * and serialised back unchanged. Lookups on missing members and on values of the wrong kind are
 * checked, and each malformed text must be rejected with ParseException.
 */
package com.ibm.dnp.weblib.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class JsonParserTest
{
  /**
   * Member keys for JSONizer; getMemberName returns the constant's own name, so the members are
   * written as name, tags and ok.
   */
  private enum Key implements JsonMemberKey
  {
    name, tags, ok;

    public String getMemberName()
    {
      return name();
    }
  }

  /** Job 5: build a text with JSONizer, parse it and walk it. */
  @Test
  void buildParseAndWalk() throws ParseException
  {
    StringBuilder sb = new StringBuilder("{");
    JSONizer.addString(sb, Key.name, "a \"q\"\n").append(',');
    JSONizer.appendName(sb, Key.tags);
    sb.append('[');
    JSONizer.appendString(sb, "x");
    // -3.25e1 is -32.5, so later it is no long; the array text ends in a comma before closeArray,
    // and the parse must still give three items.
    sb.append(",12,-3.25e1,");
    JSONizer.closeArray(sb);
    sb.append(',');
    JSONizer.addBoolean(sb, Key.ok, true);
    JSONizer.closeObject(sb);

    JsonValue v = new JsonParser().parse(sb.toString());
    assertTrue(v.isObject());
    assertEquals(3, v.asObject().getSize());
    // Member names come back in the order they were written.
    Iterator<String> names = v.asObject().iterator();
    assertEquals("name", names.next());
    assertEquals("tags", names.next());
    assertEquals("a \"q\"\n", v.get("name").asString());
    assertEquals(Boolean.TRUE, v.get("ok").asBoolean());

    JsonArray tags = v.get("tags").asArray();
    assertEquals(3, tags.getLength());
    assertEquals("x", tags.getItem(0).asString());
    assertTrue(tags.get(1).asNumber().isInt());
    assertEquals(12, tags.get(1).asNumber().getInt());
    assertFalse(tags.get(2).asNumber().isLong());
    // toString must reproduce the built text exactly, including escapes and the spelling of
    // numbers.
    assertEquals(sb.toString(), v.toString());
  }

  /** Navigation never gives Java null; asXxx gives null on another kind. */
  @Test
  void missingAndMismatch() throws ParseException
  {
    JsonValue v = new JsonParser().parse(" {\"s\":\"true\",\"n\":null,\"big\":12345678901} ");
    // A missing member, or an index on an object, gives a JSON null value rather than Java null,
    // so chains of lookups never throw.
    assertTrue(v.get("nope").get("deeper").get(3).isNull());
    assertTrue(v.get("n").isNull());
    assertTrue(v.get(0).isNull());
    assertNull(v.get("s").asBoolean());
    assertNull(v.get("s").asObject());
    assertNull(v.asArray());
    assertNull(v.get("s").asNumber());
    assertNull(v.asString());
    JsonNumber big = v.get("big").asNumber();
    // 12345678901 is above Integer.MAX_VALUE (2147483647), so only the long view holds it.
    assertFalse(big.isInt());
    assertEquals(Long.valueOf(12345678901L), big.asLong());
    assertNull(big.asInteger());
  }

  @ParameterizedTest
  @ValueSource(strings = {"", "{a:1}", "{\"a\" 1}", "[1 2]", "01", "-", "1.", "1e", "tru", "\"abc", "\"a\\q\"",
      "\"\\u12G4\"", "\"tab\there\"", "{},{}"})
  void rejectsInvalidText(String text)
  {
    assertThrows(ParseException.class, () -> new JsonParser().parse(text));
  }

  @Test
  void rejectsNullAndGivesOffset()
  {
    assertThrows(ParseException.class, () -> new JsonParser().parse(null));
    ParseException e = assertThrows(ParseException.class, () -> new JsonParser().parse("[1, x]"));
    // The offset points at x: [ is at 0, 1 at 1, the comma at 2 and the blank at 3.
    assertEquals(4, e.getErrorOffset());
  }
}
