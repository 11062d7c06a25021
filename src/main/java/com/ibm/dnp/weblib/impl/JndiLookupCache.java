package com.ibm.dnp.weblib.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the values the tags looked up, by JNDI name, for the life of the
 * class loader.
 */
public class JndiLookupCache
{
  private static final JndiLookupCache INSTANCE = new JndiLookupCache();

  private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

  private JndiLookupCache()
  {
    super();
  }

  public static JndiLookupCache getInstance()
  {
    return INSTANCE;
  }

  /**
   * @param name the JNDI name, or null.
   * @return the value kept for the name, or null if there is none.
   */
  public Object get(String name)
  {
    return (name != null) ? values.get(name) : null;
  }

  /**
   * Keeps a value for a name; a null name or value keeps nothing.
   * 
   * @param name the JNDI name.
   * @param value the value.
   */
  public void put(String name, Object value)
  {
    if(name != null && value != null)
    {
      values.put(name, value);
    }
  }
}
