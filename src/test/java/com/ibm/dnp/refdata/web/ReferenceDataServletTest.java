package com.ibm.dnp.refdata.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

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

import com.ibm.db2.jcc.DB2SimpleDataSource;

import hub.HubCopy;

/**
 * ReferenceDataServlet in the web app of src/main/webapp (web.xml, jetty-env.xml) in an embedded
 * Jetty on 127.0.0.1, over the BIC directory table of db/refdata.sql on the database stand-in. Its
 * services come from the registry's META-INF/services declarations, so the events it stores go
 * through the back-end stand-in into DNI_EVENT of the console's database.
 */
class ReferenceDataServletTest
{
  private static Server server;
  private static int port;
  private static DB2SimpleDataSource ds;

  @BeforeAll
  static void start() throws Exception
  {
    // The database the web app's jdbc/dni/refdataRR reaches (jetty-env.xml).
    ds = new DB2SimpleDataSource();
    ds.setDatabaseName("dni");
    ds.setInitScript("db/refdata.sql");
    sql("MERGE INTO DNI_BIC_ADDRESS VALUES ('TESTDEFF', 'XXX', 'Test Bank AG', 'Hauptstrasse 1', 'Frankfurt', 'DE')");
    HubCopy.dir();
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(0);
    server.addConnector(connector);
    WebAppContext app = new WebAppContext();
    app.setContextPath("/");
    app.setResourceBase("src/main/webapp");
    app.setParentLoaderPriority(true);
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

  private static void sql(String sql) throws Exception
  {
    try(Connection con = ds.getConnection(); Statement st = con.createStatement())
    {
      st.execute(sql);
    }
  }

  /** @return the first parameter of each event DNPR1300E stored for the OU DNFSYSOU (jdbc/dni/dbRR of jetty-env.xml) */
  private static List<String> events() throws Exception
  {
    DB2SimpleDataSource console = new DB2SimpleDataSource();
    console.setDatabaseName("DNIDB");
    List<String> events = new ArrayList<String>();
    try(Connection con = console.getConnection(); PreparedStatement ps = con.prepareStatement(
        "SELECT EV_PRM_VALUE_01 FROM DNI.DNI_EVENT WHERE EV_OU_NAME = ? AND EV_ID = ?"))
    {
      ps.setString(1, "DNFSYSOU");
      ps.setString(2, "DNPR1300E");
      ResultSet rs = ps.executeQuery();
      while(rs.next())
      {
        events.add(rs.getString(1));
      }
    }
    return events;
  }

  private static HttpResponse<String> get(HttpClient client, String path) throws Exception
  {
    return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
        HttpResponse.BodyHandlers.ofString());
  }

  /** A BIC of the directory: its details, whatever the case and blanks around it. */
  @Test
  void bankDetails() throws Exception
  {
    HttpResponse<String> rsp = get(HttpClient.newHttpClient(), "/ref/x/getBankDetails?bic=%20testdeff%20");
    assertEquals(200, rsp.statusCode());
    assertEquals("no-cache", rsp.headers().firstValue("Cache-Control").get());
    assertEquals("{\"bic\":\"TESTDEFF\",\"branch\":\"XXX\",\"institution\":\"Test Bank AG\","
        + "\"address\":\"Hauptstrasse 1\",\"city\":\"Frankfurt\",\"country\":\"DE\"}", rsp.body());
  }

  /** A BIC the directory does not hold, or one not of 8 characters: {}. */
  @ParameterizedTest
  @CsvSource({"NONEDEFF", "TESTDEF"})
  void noBankDetails(String bic) throws Exception
  {
    HttpResponse<String> rsp = get(HttpClient.newHttpClient(), "/ref/getBankDetails?bic=" + bic);
    assertEquals(200, rsp.statusCode());
    assertEquals("{}", rsp.body());
  }

  /** An unknown command or no command: 400 with DNPR1200E. */
  @Test
  void badRequest() throws Exception
  {
    HttpResponse<String> rsp = get(HttpClient.newHttpClient(), "/ref/getBranches?bic=TESTDEFF");
    assertEquals(400, rsp.statusCode());
    assertEquals("DNPR1200E Bad HTTP request: GET /getBranches", rsp.body());
    assertEquals(400, get(HttpClient.newHttpClient(), "/ref").statusCode());
  }

  /**
   * A look-up that fails, in a session whose first look-up went well and in a new one: 500 with
   * DNPR1201E, and event DNPR1300E with the database's text stored for the OU DNFSYSOU.
   */
  @Test
  void lookupFails() throws Exception
  {
    HttpClient session = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    assertEquals(200, get(session, "/ref/getBankDetails?bic=TESTDEFF").statusCode());
    sql("ALTER TABLE DNI_BIC_ADDRESS DROP COLUMN CITY");
    try
    {
      for(HttpClient client : new HttpClient[] {session, HttpClient.newHttpClient()})
      {
        HttpResponse<String> rsp = get(client, "/ref/getBankDetails?bic=TESTDEFF");
        assertEquals(500, rsp.statusCode());
        assertEquals("DNPR1201E The bank details could not be read from the BIC directory.", rsp.body());
      }
      List<String> events = events();
      assertEquals(2, events.size());
      assertTrue(events.get(0).startsWith("Column \"CITY\" not found"), events.get(0));
    }
    finally
    {
      sql("ALTER TABLE DNI_BIC_ADDRESS ADD COLUMN CITY VARCHAR(35) BEFORE COUNTRY");
      sql("UPDATE DNI_BIC_ADDRESS SET CITY = 'Frankfurt' WHERE BIC8 = 'TESTDEFF'");
    }
  }
}
