/*
 * Starts the web app of src/main/webapp once for the class in an embedded Jetty. It sends the app
 * real HTTP requests through one shared client and checks the list servlet, the Referer check and
 * the X-Frame-Options header end to end. The default of XFrameOptionsFilter is tested apart, with
 * a proxied config and response. The JSP tags run against the app's JNDI environment by borrowing
 * its class loader. HubCopy.dir() runs before the server starts, so its system property is already
 * set when the app starts.
 */
package com.ibm.dnp.weblib.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ibm.dnp.use.Product;
import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import hub.HubCopy;

/**
 * The web app of src/main/webapp (its web.xml: filters, PoshServlet, env entries) in an embedded
 * Jetty on 127.0.0.1, and the tags against its java:comp/env.
 */
class WebAppTest
{
  private static Server server;
  /**
   * Kept so that tags() can use the app's class loader.
   */
  private static WebAppContext app;
  private static int port;
  private static final HttpClient CLIENT = HttpClient.newHttpClient();

  @BeforeAll
  static void start() throws Exception
  {
    HubCopy.dir();
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    // Port 0 lets the system choose a free port; the real port is read from the connector only
    // after start.
    connector.setPort(0);
    server.addConnector(connector);
    app = new WebAppContext();
    app.setContextPath("/");
    app.setResourceBase("src/main/webapp");
    // With parent-first loading, classes on the test's class path take precedence over copies
    // inside the web app.
    app.setParentLoaderPriority(true);
    // Adds Jetty's JNDI support, which jetty-env.xml and the env entries of web.xml need in order
    // to appear under java:comp/env.
    app.addConfiguration(new EnvConfiguration(), new PlusConfiguration());
    server.setHandler(app);
    server.start();
    port = connector.getLocalPort();
  }

  @AfterAll
  static void stop() throws Exception
  {
    server.stop();
  }

  /**
   * With a null referer no Referer header is sent. Otherwise "PORT" in it is replaced by the port
   * Jetty chose, which is known only at run time.
   */
  private static HttpResponse<String> send(String method, String path, String referer) throws Exception
  {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
        .method(method, HttpRequest.BodyPublishers.noBody());
    if(referer != null)
    {
      b.header("Referer", referer.replace("PORT", String.valueOf(port)));
    }
    return CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
  }

  /** Job 1: GET and POST getlist give the descriptors; another path gives 400 with DNPW1104E. */
  @Test
  void applicationList() throws Exception
  {
    for(String method : new String[] {"GET", "POST"})
    {
      // A trailing segment after getlist is still accepted, and both methods must give the same
      // list of two: refdata, then console.
      HttpResponse<String> rsp = send(method, "/posh/getlist/x", null);
      assertEquals(200, rsp.statusCode());
      assertTrue(rsp.headers().firstValue("Content-Type").get().startsWith("application/json"));
      assertEquals("no-cache", rsp.headers().firstValue("Cache-Control").get());
      JsonValue list = new JsonParser().parse(rsp.body());
      assertEquals(2, list.asArray().getLength());
      assertEquals("refdata", list.get(0).get("id").asString());
      assertEquals("console", list.get(1).get("id").asString());
    }
    HttpResponse<String> bad = send("GET", "/posh/other", null);
    assertEquals(400, bad.statusCode());
    assertEquals("DNPW1104E Bad HTTP request: GET /other", bad.body());
    // A request with no path after /posh is a bad request too.
    assertEquals(400, send("GET", "/posh", null).statusCode());
  }

  /** Job 2: a Referer of another scheme, host or port is refused before the servlet. */
  @ParameterizedTest
  @CsvSource(nullValues = "none", value = {
      "none, 200", "about:blank, 200", "http://127.0.0.1:PORT/example.jsp, 200", "/relative, 200",
      "http://localhost:PORT/, 400", "http://127.0.0.1:1/, 400", "https://127.0.0.1:PORT/, 400",
      "http://127.0.0.1/, 400", "http://bad host/, 400"})
  void refererCheck(String referer, int status) throws Exception
  {
    // Accepted: no Referer, about:blank, the same origin and a relative one. Refused: another host
    // name even for the same address, another port, https, a missing port (so the default 80), and
    // a host that cannot be parsed.
    HttpResponse<String> rsp = send("GET", "/posh/getlist", referer);
    assertEquals(status, rsp.statusCode());
    // Only a 200 carries the JSON array, so a refused request gives no list.
    assertEquals(status == 200, rsp.body().startsWith("["));
  }

  /** Job 3: every response, the referer check's 400 too, carries the configured X-Frame-Options. */
  @Test
  void xFrameOptions() throws Exception
  {
    assertEquals("SAMEORIGIN", send("GET", "/posh/getlist", null).headers().firstValue("X-Frame-Options").get());
    // The foreign Referer makes this request fail the check, yet the header is still set.
    assertEquals("SAMEORIGIN", send("GET", "/posh/x", "http://elsewhere/").headers().firstValue("X-Frame-Options").get());
  }

  /** Job 3: without the options parameter the filter sends DENY. */
  @Test
  void xFrameOptionsDefault() throws Exception
  {
    // Every FilterConfig method returns null, so the filter finds no options parameter.
    FilterConfig config = (FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {FilterConfig.class}, (p, m, a) -> null);
    Map<String, String> headers = new HashMap<String, String>();
    // Records setHeader calls. A method returning boolean answers whether the header named in its
    // first argument was recorded, and every other method returns null.
    HttpServletResponse rsp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
          if(m.getName().equals("setHeader"))
            headers.put((String) a[0], (String) a[1]);
          return m.getReturnType() == boolean.class ? Boolean.valueOf(headers.containsKey(a[0])) : null;
        });
    boolean[] chained = {false};
    XFrameOptionsFilter filter = new XFrameOptionsFilter();
    filter.init(config);
    // The request is null, and the chain only records that it was called, which the test then
    // requires.
    filter.doFilter(null, rsp, (q, r) -> chained[0] = true);
    assertEquals("DENY", headers.get("X-Frame-Options"));
    assertTrue(chained[0]);
  }

  /** Job 4: the tags put a JNDI value and the product name into scoped variables. */
  @Test
  void tags() throws Exception
  {
    ClassLoader old = Thread.currentThread().getContextClassLoader();
    // Jetty resolves java:comp/env by the thread's context class loader, so the app's loader is
    // set here. The old loader is restored in finally so later tests on this thread are
    // unaffected.
    Thread.currentThread().setContextClassLoader(app.getClassLoader());
    try
    {
      RecordingJspContext ctx = new RecordingJspContext();
      JndiLookupTag lookup = new JndiLookupTag();
      lookup.setJspContext(ctx);
      lookup.setJndi("java:comp/env/poshEncoding");
      lookup.setVar("enc");
      lookup.setScope("Session");
      lookup.doTag();
      assertEquals("enc", ctx.name);
      assertEquals("UTF-8", ctx.value);
      assertEquals(PageContext.SESSION_SCOPE, ctx.scope);

      // dniProduct is bound to "", so the default attribute is used.
      ProductNameTag product = new ProductNameTag();
      product.setJspContext(ctx);
      product.setVar("product");
      product.setCache(false);
      product.setDefault("Acme");
      product.doTag();
      assertEquals("Acme", ctx.value);
      // Without setScope, the tag stores its variable in request scope.
      assertEquals(PageContext.REQUEST_SCOPE, ctx.scope);

      // The rest runs only when Product.WHICH is Unknown; with no default, the tag then stores an
      // empty string.
      assumeTrue(Product.WHICH == Product.Unknown);
      product.setDefault(null);
      product.doTag();
      assertEquals("", ctx.value);

      lookup.setJndi("java:comp/env/notBound");
      // An unbound name is reported as JspTagException.
      assertThrows(JspTagException.class, lookup::doTag);
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(old);
    }
  }
}
