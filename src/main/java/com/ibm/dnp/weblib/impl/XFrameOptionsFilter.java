package com.ibm.dnp.weblib.impl;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * The purpose of this servlet filter is to set the X-Frame-Options HTTP
 * response header by default. Individual pages may set this header
 * themselves, and this servlet filter will not overwrite it.
 * <p>
 * Initialization parameters:
 * <ul>
 * <li>The <code>options</code> parameter specifies the header value, for
 * example <b>DENY</b>, <b>SAMEORIGIN</b> or <b>ALLOW-FROM uri</b>. It defaults
 * to <b>DENY</b> when not specified.</li>
 * </ul>
 */
public class XFrameOptionsFilter implements Filter
{
  private static final String CLS = XFrameOptionsFilter.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static final String PARAM_FRAME_OPTIONS = "options";
  public static final String DEFAULT_FRAME_OPTIONS = "DENY";

  protected String xFrameOptions;

  /**
   * Initialize <code>xFrameOptions</code> from the filterConfig, or from
   * the specified default.
   * 
   * @param filterConfig the servlet filter config (<code>web.xml</code>).
   * @throws ServletException for any other application error.
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
    String s = filterConfig.getInitParameter(PARAM_FRAME_OPTIONS);
    if(s != null)
    {
      s = s.trim();
    }
    // A whitespace-only value counts as not specified, so DENY is used.
    if(s == null || s.length() < 1)
    {
      s = DEFAULT_FRAME_OPTIONS;
    }

    // The value is not checked and is sent exactly as configured.
    xFrameOptions = s;
    if(LOGGER.isLoggable(Level.CONFIG))
    {
      LOGGER.logp(Level.CONFIG, CLS, "init", xFrameOptions);
    }
  }

  /**
   * Needed by Java servlet containers to stop this filter gracefully.
   */
  public void destroy()
  {
    // All done (nothing to do).
  }

  /**
   * If the response is a HTTP response without an X-Frame-Options header, then
   * set that header according to this filter's configuration.
   * 
   * @param servletReq the servlet request to act upon.
   * @param servletResp the servlet response to act upon.
   * @param filterChain the servlet filter chain.
   * @throws IOException for any Input/Output error.
   * @throws ServletException for any other application error.
   */
  public void doFilter(ServletRequest servletReq, ServletResponse servletResp, FilterChain filterChain)
      throws IOException, ServletException
  {
    if(servletResp instanceof HttpServletResponse)
    {
      final HttpServletResponse httpResp = (HttpServletResponse) servletResp;
      final String s = "X-Frame-Options";
      // This runs before the chain, so only headers set by earlier filters are seen here; a page
      // that later calls setHeader replaces this value.
      if(!httpResp.containsHeader(s))
      {
        httpResp.setHeader(s, xFrameOptions);
      }
    }

    // The chain always continues; a non-HTTP response passes through without the header.
    filterChain.doFilter(servletReq, servletResp);
  }
}
