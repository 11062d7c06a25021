/*
 * Turns JSON text into a JsonValue tree by recursive descent. parse stores the text and resets the
 * cursor, and parseValue picks a branch from the first non-space character. Each branch advances
 * the shared pos past what it consumed before returning. text and pos hold per-parse state on the
 * instance, so one parser must not run two parses at once; calls made one after another work
 * because parse resets both fields.
 */
package com.ibm.dnp.weblib.json;

import java.text.ParseException;

/**
 * Parses one JSON text (RFC 8259) into a tree of {@link JsonValue}s.
 * <p>
 * Anything that is not exactly one JSON value, with optional white space
 * around it, is rejected with a {@link ParseException} whose error offset is
 * where the text went wrong.
 */
public class JsonParser
{
  private String text;
  /**
   * Index of the next unread character; every error offset is this value at the moment error is
   * called.
   */
  private int pos;

  public JsonParser()
  {
    super();
  }

  /**
   * @param json the JSON text.
   * @return the value the text holds.
   * @throws ParseException if the text is null, empty or not valid JSON.
   */
  public JsonValue parse(String json) throws ParseException
  {
    if(json == null)
    {
      throw new ParseException("no JSON text", 0);
    }
    text = json;
    pos = 0;
    final JsonValue value = parseValue();
    skipSpace();
    // Trailing white space is allowed but nothing else. For "1 2" the value ends at pos 1,
    // skipSpace moves to 2, and the error reports offset 2.
    if(pos < text.length())
    {
      throw error("text after the JSON value");
    }
    return value;
  }

  // ------------------------------------------------------------------------

  private JsonValue parseValue() throws ParseException
  {
    skipSpace();
    // An empty or all-space text ends up here, with an offset equal to its length: 0 for "" and 2
    // for "  ".
    if(pos >= text.length())
    {
      throw error("unexpected end of text");
    }
    final char ch = text.charAt(pos);
    switch(ch)
    {
    case '{':
      return parseObject();
    case '[':
      return parseArray();
    case '"':
      return new JsonValue.Str(parseString());
    case 't':
      expectWord("true");
      return JsonValue.Bool.TRUE;
    case 'f':
      expectWord("false");
      return JsonValue.Bool.FALSE;
    case 'n':
      expectWord("null");
      return JsonValue.NULL;
    default:
      if(ch == '-' || (ch >= '0' && ch <= '9'))
      {
        return parseNumber();
      }
      throw error("unexpected character '" + ch + "'");
    }
  }

  private JsonObject parseObject() throws ParseException
  {
    final JsonObject obj = new JsonObject();
    pos++; // '{'
    skipSpace();
    // peek returns '\0' past the end, so a text like "{" fails with a parse error instead of an
    // index exception.
    if(peek() == '}')
    {
      pos++;
      return obj;
    }
    while(true)
    {
      skipSpace();
      // After a comma the loop comes back here, so a trailing comma as in {"a":1,} fails with
      // member name expected.
      if(peek() != '"')
      {
        throw error("member name expected");
      }
      final String name = parseString();
      skipSpace();
      expect(':');
      // A repeated name replaces the earlier value through the map's put and keeps the position of
      // its first occurrence.
      obj.put(name, parseValue());
      skipSpace();
      if(peek() == ',')
      {
        pos++;
      }
      else
      {
        expect('}');
        return obj;
      }
    }
  }

  private JsonArray parseArray() throws ParseException
  {
    final JsonArray array = new JsonArray();
    pos++; // '['
    skipSpace();
    if(peek() == ']')
    {
      pos++;
      return array;
    }
    while(true)
    {
      // A trailing comma as in [1,] reaches parseValue with ']' and fails as an unexpected
      // character.
      array.add(parseValue());
      skipSpace();
      if(peek() == ',')
      {
        pos++;
      }
      else
      {
        expect(']');
        return array;
      }
    }
  }

  private String parseString() throws ParseException
  {
    final StringBuilder sb = new StringBuilder();
    pos++; // opening quote
    while(true)
    {
      if(pos >= text.length())
      {
        throw error("unterminated string");
      }
      final char ch = text.charAt(pos++);
      if(ch == '"')
      {
        return sb.toString();
      }
      if(ch < 0x20)
      {
        pos--;
        throw error("control character in string");
      }
      if(ch != '\\')
      {
        sb.append(ch);
        continue;
      }
      if(pos >= text.length())
      {
        throw error("unterminated string");
      }
      final char esc = text.charAt(pos++);
      switch(esc)
      {
      case '"':
      case '\\':
      case '/':
        sb.append(esc);
        break;
      case 'b':
        sb.append('\b');
        break;
      case 'f':
        sb.append('\f');
        break;
      case 'n':
        sb.append('\n');
        break;
      case 'r':
        sb.append('\r');
        break;
      case 't':
        sb.append('\t');
        break;
      case 'u':
        if(pos + 4 > text.length())
        {
          throw error("bad unicode escape");
        }
        int code = 0;
        for(int ix = 0; ix < 4; ix++)
        {
          final int digit = Character.digit(text.charAt(pos + ix), 16);
          if(digit < 0)
          {
            throw error("bad unicode escape");
          }
          code = code * 16 + digit;
        }
        pos += 4;
        sb.append((char) code);
        break;
      default:
        pos--;
        throw error("bad escape '\\" + esc + "'");
      }
    }
  }

  private JsonNumber parseNumber() throws ParseException
  {
    final int start = pos;
    if(peek() == '-')
    {
      pos++;
    }
    // A leading zero ends the integer part: "012" reads only "0", and parse then fails on the
    // remaining text at offset 1.
    if(peek() == '0')
    {
      pos++;
    }
    else
    {
      digits();
    }
    if(peek() == '.')
    {
      pos++;
      digits();
    }
    if(peek() == 'e' || peek() == 'E')
    {
      pos++;
      if(peek() == '+' || peek() == '-')
      {
        pos++;
      }
      digits();
    }
    return new JsonNumber(text.substring(start, pos));
  }

  private void digits() throws ParseException
  {
    // At least one digit is required, so "-", "1." and "1e" all fail here.
    if(peek() < '0' || peek() > '9')
    {
      throw error("digit expected");
    }
    while(peek() >= '0' && peek() <= '9')
    {
      pos++;
    }
  }

  // ------------------------------------------------------------------------

  private char peek()
  {
    return (pos < text.length()) ? text.charAt(pos) : '\0';
  }

  private void skipSpace()
  {
    while(pos < text.length())
    {
      final char ch = text.charAt(pos);
      if(ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r')
      {
        return;
      }
      pos++;
    }
  }

  private void expect(char ch) throws ParseException
  {
    if(peek() != ch)
    {
      throw error("'" + ch + "' expected");
    }
    pos++;
  }

  private void expectWord(String word) throws ParseException
  {
    if(!text.startsWith(word, pos))
    {
      throw error("'" + word + "' expected");
    }
    pos += word.length();
  }

  private ParseException error(String what)
  {
    return new ParseException(what + " at offset " + pos, pos);
  }
}
