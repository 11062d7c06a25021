package com.ibm.dnp.weblib.impl;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The purpose of this filter is to intercept and reject HTTP requests whose
 * HTTP referer does not match the request's own scheme, server name and port.
 * <p>
 * Requests without a referer (or with an empty or <code>about:blank</code>
 * referer) are passed on unchanged.
 */
public class RefererCheckFilter implements Filter
{
  private static final String CLS = RefererCheckFilter.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLS);

  protected ServletContext servletCtxt;

  /**
   * Constructs a new instance of this class.
   */
  public RefererCheckFilter()
  {
    super();
  }

  /**
   * Initialize <code>servletCtxt</code> (the servlet context from the
   * <code>filterConfig</code>) for informational <code>log</code> messages.
   * 
   * @param filterConfig the servlet filter config (<code>web.xml</code>).
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
    servletCtxt = filterConfig.getServletContext();
  }

  /**
   * Needed by Java servlet containers to stop this filter gracefully.
   */
  public void destroy()
  {
    // All done (nothing to do).
  }

  /**
   * Checks the HTTP referer header, if present, against the request. A referer
   * that cannot be parsed, or whose scheme, host or port differ from the
   * request's, is rejected with HTTP status 400 (Bad Request).
   * 
   * @param servletReq the servlet request to act upon.
   * @param servletResp the servlet response to return on verification failure.
   * @param filterChain the servlet filter chain.
   * @throws IOException for any Input/Output error.
   * @throws ServletException for any other application error.
   */
  public void doFilter(ServletRequest servletReq, ServletResponse servletResp, FilterChain filterChain)
      throws IOException, ServletException
  {
    String httpReferer = null;
    // Non-HTTP requests yield no referer and are always passed on.
    if(servletReq instanceof HttpServletRequest)
    {
      final HttpServletRequest httpReq = (HttpServletRequest) servletReq;
      httpReferer = httpReq.getHeader("Referer");
    }

    if(httpReferer != null)
    {
      httpReferer = httpReferer.trim();
      // A blank or about:blank referer is treated like a missing one.
      if(httpReferer.length() < 1 || "about:blank".equalsIgnoreCase(httpReferer))
      {
        httpReferer = null;
      }
    }

    if(httpReferer != null)
    {
      boolean approved = true;
      URI uri = null;

      try
      {
        uri = new URI(httpReferer);
      }
      catch(Exception e)
      {
        // An unparsable referer is rejected; the parse error is logged only at FINE and in the
        // servlet log.
        approved = false;
        final String s = "Referer";
        LOGGER.logp(Level.FINE, CLS, "doFilter", s, e);
        servletCtxt.log(s, e);
      }

      // Each check runs only while still approved, and a part missing from the referer is not
      // compared, so a relative referer with no scheme or host passes these checks.
      if(approved && uri != null && uri.getScheme() != null
          && !servletReq.getScheme().equalsIgnoreCase(uri.getScheme()))
      {
        approved = false;
      }
      if(approved && uri != null && uri.getHost() != null && !servletReq.getServerName().equalsIgnoreCase(uri.getHost()))
      {
        approved = false;
      }

      // A missing port is taken as the scheme's default port.
      if(approved && uri != null && (uri.getPort() >= 0 || uri.getScheme() != null))
      {
        int refererPort = uri.getPort();
        if(refererPort < 0)
        {
          final String scheme = uri.getScheme().toLowerCase();
          if("http".equals(scheme))
          {
            refererPort = 80;
          }
          else if("https".equals(scheme))
          {
            refererPort = 443;
          }
        }
        if(servletReq.getServerPort() != refererPort)
        {
          approved = false;
        }
      }

      if(!approved)
      {
        final String s = "Referer: '" + httpReferer + "'";
        LOGGER.logp(Level.WARNING, CLS, "doFilter", s);
        servletCtxt.log(s);

        // HTTP status code 400 (Bad Request); the container renders the
        // error page.
        ((HttpServletResponse) servletResp).sendError(HttpServletResponse.SC_BAD_REQUEST, s);
        // Returning without calling the chain keeps the rejected request from reaching its target.
        return;
      }
    }

    filterChain.doFilter(servletReq, servletResp);
  }
}
