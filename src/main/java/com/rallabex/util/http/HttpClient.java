package com.rallabex.util.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests on HttpURLConnection. Each request waits at most the timeout to connect and
 * to read; with credentials set it sends them as Basic authorization. A 401 reply fails with the
 * message "unauthorized".
 */
public final class HttpClient {
	private int timeout;
	private String authorization;
	/**
	 * Only the most recently opened connection is kept. Each open replaces it, so close()
	 * disconnects that one and no earlier one.
	 */
	private HttpURLConnection connection;

	private HttpClient(int timeoutms) {
		timeout = timeoutms;
	}

	public static HttpClient create(int timeoutms) {
		return new HttpClient(timeoutms);
	}

	/**
	 * An empty user name sends no authorization.
	 */
	public void setCredentials(String user, String password) {
		// NO_WRAP keeps the header value on one line. Example: user "a" with password "b" encodes
		// "a:b" as "Basic YTpi".
		authorization = TextUtils.isEmpty(user) ? null
				: "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	public void setTimeout(int timeoutms) {
		timeout = timeoutms;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Closes the connection of the last request.
	 */
	public void close() {
		if (connection != null) connection.disconnect();
	}

	/**
	 * Only a timeout is thrown as checked exception; any other failure comes as a
	 * RuntimeException with the cause's message ("unauthorized" for a 401).
	 */
	public String get(String url) throws SocketTimeoutException {
		// SocketTimeoutException is an IOException, so it must be caught first to pass through
		// unwrapped.
		try {
			return getText(url);
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public String getText(String url) throws IOException {
		// The reply is always decoded as UTF-8, whatever charset the server declares.
		return new String(getBytes(url), "UTF-8");
	}

	/**
	 * GET with the params as query string.
	 */
	public String fetch(String url, Map<String, String> params) throws IOException {
		// A '?' is always appended, so the url must not already carry a query. An empty map leaves
		// a bare trailing '?'.
		return getText(url + "?" + encode(params));
	}

	public byte[] getBytes(String url) throws IOException {
		return read(open(url, null));
	}

	/**
	 * Posts the params as a form and returns the reply text.
	 */
	public String post(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(url, null);
		// Headers must be set before write(), which connects; after that they can no longer be
		// added.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		write(conn, encode(params).getBytes("UTF-8"));
		return new String(read(conn), "UTF-8");
	}

	public byte[] post(String url, byte[] data, String userAgent) throws IOException {
		HttpURLConnection conn = open(url, userAgent);
		write(conn, data);
		return read(conn);
	}

	/**
	 * Saves the reply body to the file.
	 */
	public void transferFile(String url, File file) throws IOException {
		byte[] data = getBytes(url);
		// The body is fully read before the file is opened, so a failed request leaves the file
		// untouched.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Nothing is sent yet; the request goes out on getOutputStream or getResponseCode.
	 */
	private HttpURLConnection open(String url, String userAgent) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		// A timeout of 0 means wait without limit.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (authorization != null) conn.setRequestProperty("Authorization", authorization);
		if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
		return conn;
	}

	private static void write(HttpURLConnection conn, byte[] data) throws IOException {
		// On HttpURLConnection this also turns a GET into a POST.
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		// The 401 check comes before getInputStream, which throws for error codes. Any other error
		// status still fails there as an IOException.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
			conn.disconnect();
			throw new IOException("unauthorized");
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * A null value sends the name alone.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// '&' goes only between pairs, so an empty map gives "".
			if (sb.length() > 0) sb.append('&');
			// Form encoding turns spaces into '+': {q="a b", x=null} gives "q=a+b&x", in the map's
			// iteration order.
			sb.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			if (param.getValue() != null) sb.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
