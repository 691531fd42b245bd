/*
 * Runs HttpClient against a local com.sun HttpServer that is started before and stopped after each
 * test. Its one handler echoes the Authorization header and the URL-decoded request body. It
 * answers /locked with 401 and delays /slow by two seconds. The tests check a form post with basic
 * credentials, the exception raised for 401 and the read timeout.
 */
package com.rallabex.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private HttpServer server;
	private String base;

	/** Answers /echo with the authorization header and the decoded body, /locked with 401, /slow after 2 s. */
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, read back into base below; a backlog of 0 takes
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Reads the whole request body byte by byte before replying, so the echo holds
				// everything the client sent.
				for (int b; (b = in.read()) != -1; ) body.write(b);
				int status = 200;
				// A request without the header yields "null" before the bar, since getFirst
				// returns null for a missing header.
				String reply = exchange.getRequestHeaders().getFirst("Authorization") + "|"
						+ URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
				if (path.equals("/locked")) {
					status = 401;
					reply = "no";
				} else if (path.equals("/slow")) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
				byte[] bytes = reply.getBytes("UTF-8");
				// Sends the exact content length, so the client reads a fixed-size body.
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsTheFormWithTheCredentials() throws IOException {
		HttpClient client = HttpClient.create(1000);
		client.setCredentials("user", "secret");
		// LinkedHashMap keeps insertion order, which fixes the field order in the expected body.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cmd", "Start");
		params.put("param1", "a b&c");

		// "dXNlcjpzZWNyZXQ=" is user:secret in Base64
		assertEquals("Basic dXNlcjpzZWNyZXQ=|cmd=Start&param1=a b&c", client.post(base + "/echo", params));
	}

	@Test
	public void unauthorizedReplyFailsWithTheLoginMessage() throws IOException {
		HttpClient client = HttpClient.create(1000);
		try {
			client.get(base + "/locked");
			fail();
		} catch (RuntimeException e) {
			assertEquals("unauthorized", e.getMessage());
		}
	}

	/**
	 * 300 ms against the handler's 2000 ms sleep, so the read must time out.
	 */
	@Test(expected = SocketTimeoutException.class)
	public void slowReplyTimesOut() throws IOException {
		HttpClient.create(300).get(base + "/slow");
	}
}
