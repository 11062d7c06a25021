/*
 * Gives tag tests a JspContext that keeps only the name, value and scope of the last
 * three-argument setAttribute. Every other method throws UnsupportedOperationException, so a tag
 * that touches any other part of the context fails its test.
 */
package com.ibm.dnp.weblib.impl;

import java.util.Enumeration;

import javax.el.ELContext;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * A JspContext for tag tests: remembers the last attribute set, with its scope.
 */
@SuppressWarnings("deprecation")
class RecordingJspContext extends JspContext
{
  /**
   * These are null, null and 0 until the first call; 0 is none of the PageContext scopes, which
   * start at 1.
   */
  String name;
  Object value;
  int scope;

  /**
   * Each call overwrites the previous one, so only the last variable set is visible.
   */
  public void setAttribute(String name, Object value, int scope)
  {
    this.name = name;
    this.value = value;
    this.scope = scope;
  }

  /**
   * This throws, so a tag that sets its variable without a scope fails instead of being recorded.
   */
  public void setAttribute(String name, Object value)
  {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name)
  {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name, int scope)
  {
    throw new UnsupportedOperationException();
  }

  public Object findAttribute(String name)
  {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name)
  {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name, int scope)
  {
    throw new UnsupportedOperationException();
  }

  public int getAttributesScope(String name)
  {
    throw new UnsupportedOperationException();
  }

  public Enumeration<String> getAttributeNamesInScope(int scope)
  {
    throw new UnsupportedOperationException();
  }

  public JspWriter getOut()
  {
    throw new UnsupportedOperationException();
  }

  public ExpressionEvaluator getExpressionEvaluator()
  {
    throw new UnsupportedOperationException();
  }

  public VariableResolver getVariableResolver()
  {
    throw new UnsupportedOperationException();
  }

  public ELContext getELContext()
  {
    throw new UnsupportedOperationException();
  }
}
