/*
 * Runs a local HttpServer on a free loopback port and checks Api's URL building and every
 * HTTPClientHelper read against it. setUp binds port 0 so the system picks the port, then builds
 * base from the port actually bound. The handler answers /echo with 200 and the raw query, and
 * every other path with 404 and the body "none". The helpers are tested for values on 200, for
 * null or 0 on any other status, and for giving back pooled connections across many calls.
 */
package com.garsatro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private HttpServer server;
	private String base;

	/** A caller's Api: its public String fields are the parameters. */
	public static class Search extends Api {
		public String q = "a b&c", lang = "zh";
		String host;

		protected String getHost() {
			return host;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /echo answers 200 with its query as text; any other path answers 404.
		server.createContext("/", exchange -> {
			boolean echo = exchange.getRequestURI().getPath().equals("/echo");
			// getRawQuery keeps the percent-encoding, so the body shows the query exactly as the
			// client sent it.
			byte[] body = (echo ? exchange.getRequestURI().getRawQuery() : "none").getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			exchange.getResponseHeaders().add("X-Echo", "yes");
			// The body length is given up front, so the response carries a Content-Length header.
			exchange.sendResponseHeaders(echo ? 200 : 404, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void apiRequestIsReadThroughHttpClient() throws Exception {
		Search api = new Search();
		api.host = base + "/echo";
		api.setParam("n", 3);
		String url = api.getRequest();
		// Parameters come out sorted by name, lang, n, q, with the int 3 written as text, the
		// space as + and the & as %26.
		assertEquals(base + "/echo?lang=zh&n=3&q=a+b%26c", url);
		// The parameter set for that request is gone; the fields stay.
		assertEquals(base + "/echo?lang=zh&q=a+b%26c", api.getRequest());

		assertEquals("lang=zh&n=3&q=a+b%26c", HTTPClientHelper.getString(url));
		InputStream in = HTTPClientHelper.getInputStream(url);
		byte[] bytes = new byte[100];
		int n = in.read(bytes);
		in.close();
		assertEquals("lang=zh&n=3&q=a+b%26c", EncodingUtils.getString(bytes, 0, n, "UTF-8"));
		String echo = null;
		for (Header h : HTTPClientHelper.getHeader(url))
			if (h.getName().equalsIgnoreCase("X-Echo"))
				echo = h.getValue();
		assertEquals("yes", echo);
		// 21 is the length of the echoed body lang=zh&n=3&q=a+b%26c: 7 for lang=zh, 4 for &n=3 and
		// 10 for the rest.
		assertEquals(21, HTTPClientHelper.getHttpContentLength(url));
		assertEquals("text/plain; charset=utf-8", HTTPClientHelper.getHttpContentType(url));
	}

	/** Each call gives its connection back: more calls than the pool's 64 a host all go through. */
	@Test
	public void connectionsGoBackToThePool() throws Exception {
		String ok = base + "/echo?a=1", missing = base + "/missing";
		// 65 rounds, one past the pool's 64 a host, each making five requests that mix 200 and 404
		// answers; 3 is the length of the echoed query a=1.
		for (int i = 0; i < 65; i++) {
			assertNotNull(HTTPClientHelper.getHeader(ok));
			assertEquals(3, HTTPClientHelper.getHttpContentLength(ok));
			assertEquals("text/plain; charset=utf-8", HTTPClientHelper.getHttpContentType(ok));
			assertNull(HTTPClientHelper.getString(missing));
			assertNull(HTTPClientHelper.getInputStream(missing));
		}
	}

	@Test
	public void statusOtherThan200GivesNothing() throws Exception {
		String url = base + "/missing";
		assertNull(HTTPClientHelper.getString(url));
		assertNull(HTTPClientHelper.getInputStream(url));
		assertNull(HTTPClientHelper.getHeader(url));
		// On a 404 the length reads 0 and the type null, while the other reads give null.
		assertEquals(0, HTTPClientHelper.getHttpContentLength(url));
		assertNull(HTTPClientHelper.getHttpContentType(url));
	}
}
