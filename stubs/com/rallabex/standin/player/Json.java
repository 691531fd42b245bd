/*
 * Part of the stand-in for the player's HTTP control plug-in (see PlayerStandIn): reads its data
 * file and writes its JSON replies, on the JDK alone.
 */
package com.rallabex.standin.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/**
	 * Objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double.
	 */
	static Object parse(String text) {
		return new Json(text).value();
	}

	private Object value() {
		space();
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			pos++;
			space();
			if (text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			do {
				space();
				String key = string();
				space();
				pos++; // the colon
				map.put(key, value());
				space();
			} while (text.charAt(pos++) == ',');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			pos++;
			space();
			if (text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			do {
				list.add(value());
				space();
			} while (text.charAt(pos++) == ',');
			return list;
		}
		if (c == '"') return string();
		if (text.startsWith("true", pos) || text.startsWith("null", pos)) {
			pos += 4;
			return c == 't' ? Boolean.TRUE : null;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		int start = pos;
		while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) pos++;
		String number = text.substring(start, pos);
		if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
		// Only an optional minus and digits make a Long: "42" and "-7" become Long, while "1.5",
		// "-0.25" or "1e3" become Double.
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String string() {
		StringBuilder sb = new StringBuilder();
		pos++; // the opening quote
		for (char c; (c = text.charAt(pos++)) != '"'; ) {
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = text.charAt(pos++);
			switch (c) {
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}

	/**
	 * Maps, lists, strings, numbers, booleans and null as JSON text.
	 */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				// A comma goes before every entry but the first, which is known by the '{' just
				// appended.
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Object o : (List<?>) value) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				write(sb, o);
			}
			sb.append(']');
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else {
			sb.append(value);
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c == '\t') sb.append("\\t");
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		sb.append('"');
	}

	/**
	 * A map of the given keys and values, in that order.
	 */
	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}
}
