/*
 * Stands in for the desktop player's HTTP control plug-in, which can't be had here: an HTTP server
 * on 127.0.0.1 that keeps the player's state (see PlayerState) from a data file and answers what
 * the app sends: commands at /foobarCon (POST or GET: cmd, param1..3 and extras, plain-text
 * reply), JSON templates at /foobarCon/?cmd=&param3=name, cover images and files at the relative
 * URLs its replies give. With a user and password, a request without them gets 401 and
 * WWW-Authenticate: Basic.
 *
 * Start: java -cp CLASSES com.rallabex.standin.player.PlayerStandIn PORT DATAFILE [USER PASSWORD]
 */
package com.rallabex.standin.player;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlayerStandIn {
	private final PlayerState state;
	private final List<Map<String, String>> received = new ArrayList<>();
	private String authorization;
	private HttpServer server;

	public PlayerStandIn(File dataFile) throws IOException {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		state = new PlayerState(data);
	}

	/**
	 * From now on each request needs these credentials; a null user takes the need away.
	 */
	public PlayerStandIn setCredentials(String user, String password) {
		authorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/**
	 * Listens on 127.0.0.1 at port, or at a free port for 0 (see getPort).
	 */
	public PlayerStandIn start(int port) throws IOException {
		server = listen(port, "player-stand-in", this::handle);
		return this;
	}

	public void stop() {
		close(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * An HTTP server on 127.0.0.1 at port (a free one for 0), served by four daemon threads named
	 * name; close stops it. The lyrics sites' stand-in uses it too.
	 */
	public static HttpServer listen(int port, String name, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static void close(HttpServer server) {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	/**
	 * "127.0.0.1:port", as the app's server setting takes it.
	 */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	/**
	 * Runs a command as if it had been sent: command("Start", "3"), command("QuerySet", "",
	 * "", "query1", "Rock") (values after the three params come as name, value pairs).
	 */
	public String command(String cmd, String... values) {
		Map<String, String> params = new HashMap<>();
		params.put("cmd", cmd);
		for (int i = 0; i < values.length; i++) params.put(i < 3 ? "param" + (i + 1) : values[i++], values[i]);
		synchronized (state) {
			return state.command(params, System.currentTimeMillis());
		}
	}

	/**
	 * A JSON template as the app fetches it: "info.json", "playlist.json", ...
	 */
	public String template(String name) {
		synchronized (state) {
			return state.template(name, System.currentTimeMillis());
		}
	}

	/**
	 * The params of every command received over HTTP, oldest first.
	 */
	public List<Map<String, String>> getReceivedCommands() {
		synchronized (state) {
			return new ArrayList<>(received);
		}
	}

	/**
	 * The Power commands received (sleep, hibernate, shutdown, restart) and the actions of timers
	 * other than pause that came due.
	 */
	public List<String> getPowerCommands() {
		synchronized (state) {
			return new ArrayList<>(state.powerCommands);
		}
	}

	/**
	 * From now on Ver answers this version (e.g. "0.97.24-fc", an older plug-in).
	 */
	public PlayerStandIn setVersion(String version) {
		synchronized (state) {
			state.version = version;
		}
		return this;
	}

	/**
	 * The key sequences received by Key.
	 */
	public List<String> getKeys() {
		synchronized (state) {
			return new ArrayList<>(state.keys);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (authorization != null && !authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"player\"");
				reply(ex, 401, "text/html", "<h1>401 Unauthorized</h1>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<>();
			readParams(ex.getRequestURI().getRawQuery(), params);
			if (ex.getRequestMethod().equals("POST"))
				readParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String path = ex.getRequestURI().getPath();
			String cmd = params.getOrDefault("cmd", "");
			String template = params.getOrDefault("param3", "");
			String text = null;
			String type = "text/plain; charset=utf-8";
			synchronized (state) {
				long now = System.currentTimeMillis();
				if (path.equals("/foobarCon") || path.equals("/foobarCon/")) {
					if (!cmd.isEmpty()) {
						received.add(params);
						text = state.command(params, now);
					}
					if (text != null || cmd.isEmpty()) {
						String json = template.isEmpty() ? null : state.template(template, now);
						if (json != null) {
							text = json;
							type = "application/json; charset=utf-8";
						}
					}
				} else {
					Library.FileItem file = state.file(path);
					if (file != null) {
						String name = file.path.toLowerCase();
						reply(ex, 200, Library.isImage(name) ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
								: "text/plain; charset=utf-8", file.content);
						return;
					}
				}
			}
			if (text == null) reply(ex, 404, "text/html", "<h1>404 Not Found</h1>".getBytes(StandardCharsets.UTF_8));
			else reply(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			reply(ex, 500, "text/html", ("<h1>500 " + e + "</h1>").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	public static void readParams(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				params.put(name, value);
			}
		}
	}

	public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Arguments: port, data file, and optionally user and password.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 2 && args.length != 4) {
			System.err.println("usage: PlayerStandIn PORT DATAFILE [USER PASSWORD]");
			System.exit(2);
		}
		PlayerStandIn standIn = new PlayerStandIn(new File(args[1]));
		if (args.length == 4) standIn.setCredentials(args[2], args[3]);
		standIn.start(Integer.parseInt(args[0]));
		System.out.println("player stand-in listening on http://" + standIn.getAddress());
	}
}
