package com.ibm.dnp.admt.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for managing a list of command-line arguments.
 * Arguments are stored in a map. The following functions are provided:
 * 1) add named or unnamed arguments.
 *    If a name is null, {@link #NO_NAME} is assigned.
 *    For non-existent values, the empty string is assigned.
 * 2) Add all arguments starting at a particular location. An argument
 *    that starts with '-' denotes a name; the argument following it,
 *    unless it also starts with '-', is the value of that name.
 *    The first value without a preceding name is returned and ceases
 *    assignment processing.
 * 3) Retrieve argument values by name.
 *    If there are multiple values for a given name, then the name is
 *    appended with an index, starting with 1.
 * 4) Format and return the list as a String array.
 */
public class CLIArguments extends HashMap<String, String> {
  private static final long serialVersionUID = 1L;

  public static final String NO_NAME = "default";
  public static final String NO_VALUE = "";

  /**
   * Repeated names are kept under numbered keys, so adding "f" three times stores "f", "f1" and
   * "f2". A null name or value becomes NO_NAME or NO_VALUE.
   */
  public void add(String name, String value) {
    if (name == null)
      name = NO_NAME;
    if (value == null)
      value = NO_VALUE;
    String oldValue = get(name);
    if (oldValue != null) {
      for (int i=1; ; i++) {
        String nameI = name + i;
        if (get(nameI) == null) {
          put(nameI, value);
          break;
        }
      }
    }
    else
      put(name, value);
  }

  /**
   * Parses from index i. For {"-a", "-b", "2", "in"} it stores a="" and b="2", then returns "in";
   * nothing after the first unnamed value is added. Returns null when every argument is consumed.
   */
  public String add(String[] args, int i) {
    String name = null;
    for ( ; i<args.length; i++) {
      if (args[i].startsWith("-")) {
        if (name != null)
          add(name, null);
        name = args[i].substring(1);
        continue;
      }
      if (name == null)
        return args[i];
      add(name, args[i]);
      name = null;
    }
    if (name != null)
      add(name, null);
    return null;
  }

  /**
   * Collects name, name1, name2 and so on, stopping at the first absent key. Returns null when
   * name itself is absent.
   */
  public String[] getAll(String name) {
    String[] values = null;
    String value = get(name);
    if (value != null) {
      List<String> valueList = new ArrayList<String>();
      valueList.add(value);
      for (int i=1; ; i++) {
        String nameI = name + i;
        value = get(nameI);
        if (value == null)
          break;
        valueList.add(value);
      }
      values = valueList.toArray(new String[valueList.size()]);
    }
    return values;
  }

  /**
   * The order follows HashMap iteration and is unspecified.
   */
  public String[] toStringArray() {
    String[] sa = new String[size()];
    int i = 0;
    for (Map.Entry<String, String> x : entrySet()) {
      sa[i] = x.getKey() + "=" + x.getValue();
      i++;
    }
    return sa;
  }
}
