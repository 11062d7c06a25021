package com.ibm.dnp.weblib.impl;

import javax.servlet.jsp.PageContext;

/**
 * Helpers shared by the tags.
 */
public class TagHelper
{
  private TagHelper()
  {
    // Instantiation for this class makes no sense.
  }

  /**
   * Maps a scope name (page, request, session or application, in any case) to
   * its {@link PageContext} constant.
   * 
   * @param name the scope name, or null.
   * @param defaultScope the scope to use for a null or unknown name.
   * @return the scope constant.
   */
  public static int getScopeFromName(String name, int defaultScope)
  {
    if("page".equalsIgnoreCase(name))
      return PageContext.PAGE_SCOPE;
    if("request".equalsIgnoreCase(name))
      return PageContext.REQUEST_SCOPE;
    if("session".equalsIgnoreCase(name))
      return PageContext.SESSION_SCOPE;
    if("application".equalsIgnoreCase(name))
      return PageContext.APPLICATION_SCOPE;
    return defaultScope;
  }
}
