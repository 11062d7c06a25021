package com.ibm.dnp.ado.web;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.BeforeAll;

import hub.HubCopy;

/**
 * The console web app of src/main/webapp (web.xml, jetty-env.xml, realm of jetty-web.xml) in an
 * embedded Jetty on 127.0.0.1, started once for all console tests, with the back-end stand-in on
 * {@link HubCopy} (so scripts and FIN command records go to a temporary directory). Users alice
 * (a FIN operator) and bob log in with BASIC; each keeps its own session.
 */
abstract class ConsoleTestBase {

	/** The copy of stubs/hub the back end answers from. */
	static Path hubDir;

	private static int port;
	/** The console messages the web app loaded at start (another test may set others). */
	private static PropertyResourceBundle messages;
	private static final Map<String, HttpClient> CLIENTS = new HashMap<String, HttpClient>();

	@BeforeAll
	static synchronized void startConsole() throws Exception {
		if (hubDir != null) {
			StartupDataServlet.setMsgResourceBundle(messages);
			return;
		}
		hubDir = HubCopy.dir();
		Server server = new Server();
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
		messages = StartupDataServlet.getMsgResourceBundle();
	}

	/**
	 * Sends a request as the user (null: no login), a body as JSON.
	 *
	 * @param headers more headers, name and value in turn
	 */
	static HttpResponse<String> send(String user, String method, String path, String body, String... headers)
			throws IOException, InterruptedException {
		HttpClient client;
		synchronized (CLIENTS) {
			client = CLIENTS.computeIfAbsent(String.valueOf(user),
					u -> HttpClient.newBuilder().cookieHandler(new CookieManager()).build());
		}
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		if (body != null) {
			b.header("Content-Type", "application/json");
		}
		if (user != null) {
			b.header("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString((user + ":" + user + "-pw").getBytes(StandardCharsets.UTF_8)));
		}
		for (int i = 0; i < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** @return the body of a GET as alice, which must succeed */
	static String get(String path) throws Exception {
		HttpResponse<String> rsp = send("alice", "GET", path, null);
		if (rsp.statusCode() != 200) {
			throw new AssertionError(path + ": " + rsp.statusCode() + " " + rsp.body());
		}
		return rsp.body();
	}
}
