/*
 * JSP simple tag that looks up a JNDI name and stores the result as a page attribute in the chosen
 * scope. When caching is on, the shared JndiLookupCache singleton is consulted first. A fresh
 * lookup is passed through processValue before it is cached and stored. The setters fill the
 * fields before doTag runs.
 */
package com.ibm.dnp.weblib.impl;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class JndiLookupTag extends SimpleTagSupport
{
  protected String jndiName;
  protected String varName;
  protected String varScope;
  protected boolean useCache = true;

  public JndiLookupTag()
  {
    super();
  }

  public final void doTag() throws JspException, IOException
  {
    Object result = null;

    if (useCache)
    {
      // A cache hit skips both the JNDI lookup and processValue, so cached entries hold
      // already-processed values.
      result = JndiLookupCache.getInstance().get(jndiName);
    }

    if (result == null)
    {
      try
      {
        result = new InitialContext().lookup(jndiName);
      }
      catch (NamingException e)
      {
        throw new JspTagException(e);
      }

      result = processValue(result);

      // Null results are never cached, so they are looked up again on every call.
      if (useCache && result != null)
      {
        JndiLookupCache.getInstance().put(jndiName, result);
      }
    }

    // REQUEST_SCOPE is passed as the fallback scope for varScope.
    final int scope = TagHelper.getScopeFromName(varScope, PageContext.REQUEST_SCOPE);
    getJspContext().setAttribute(varName, result, scope);
  }

  protected Object processValue(Object value)
  {
    // Base class returns the looked-up value unchanged.
    return value;
  }

  // Setters for tag attributes.

  public final void setJndi(String name)
  {
    jndiName = name;
  }

  public final void setVar(String name)
  {
    varName = name;
  }

  public final void setScope(String name)
  {
    varScope = name;
  }

  public final void setCache(boolean value)
  {
    useCache = value;
  }
}
