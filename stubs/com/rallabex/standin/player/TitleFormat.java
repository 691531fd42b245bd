/*
 * Part of the stand-in for the player's HTTP control plug-in (see PlayerStandIn): the player's
 * title formatting as far as the app's own strings use it (%field%, [sections] that vanish when no
 * field inside is found, 'literal text', $if2, $meta_sep, $left, $sub, $filename; a missing field
 * reads "?"), and its search queries (%field% HAS text, %field% IS text, AND, OR, NOT, or plain
 * words).
 */
package com.rallabex.standin.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class TitleFormat {
	/**
	 * The values of a field by its lower-case name, or null when the track has none.
	 */
	interface Fields {
		List<String> get(String name);
	}

	static final Fields NONE = name -> null;

	private final String format;
	private final Fields fields;
	private final int pick;
	private int pos;
	private boolean found;

	private TitleFormat(String format, Fields fields, int pick) {
		this.format = format;
		this.fields = fields;
		this.pick = pick;
	}

	static String eval(String format, Fields fields) {
		return eval(format, fields, -1);
	}

	/**
	 * With pick >= 0, $meta_sep gives only that value of a multi-value field (the last one when
	 * there are fewer), so a library level can list each artist of a track on its own.
	 */
	static String eval(String format, Fields fields, int pick) {
		return new TitleFormat(format, fields, pick).sequence("");
	}

	private String sequence(String stops) {
		StringBuilder out = new StringBuilder();
		while (pos < format.length() && stops.indexOf(format.charAt(pos)) < 0) {
			char c = format.charAt(pos++);
			if (c == '\'') {
				int end = format.indexOf('\'', pos);
				if (end < 0) end = format.length();
				// two quotes in a row stand for one
				out.append(end == pos ? "'" : format.substring(pos, end));
				pos = Math.min(end + 1, format.length());
			} else if (c == '%') {
				int end = format.indexOf('%', pos);
				if (end < 0) end = format.length();
				List<String> values = fields.get(format.substring(pos, end).toLowerCase(Locale.ROOT));
				pos = Math.min(end + 1, format.length());
				if (values == null) {
					out.append('?');
				} else {
					found = true;
					out.append(String.join(", ", values));
				}
			} else if (c == '[') {
				boolean outer = found;
				found = false;
				String inner = sequence("]");
				pos = Math.min(pos + 1, format.length());
				if (found) out.append(inner);
				found |= outer;
			} else if (c == '$' && format.indexOf('(', pos) > 0) {
				int open = format.indexOf('(', pos);
				String name = format.substring(pos, open).toLowerCase(Locale.ROOT);
				pos = open + 1;
				boolean outer = found;
				List<String> args = new ArrayList<>();
				List<Boolean> truths = new ArrayList<>();
				do {
					found = false;
					args.add(sequence(",)"));
					truths.add(found);
				} while (pos < format.length() && format.charAt(pos++) == ',');
				found = outer;
				out.append(call(name, args, truths));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private String call(String name, List<String> args, List<Boolean> truths) {
		String first = args.get(0);
		switch (name) {
			case "if2": {
				// the first argument when it holds a found field, else the second
				boolean use = truths.get(0) || args.size() < 2;
				found |= truths.get(use ? 0 : 1);
				return use ? first : args.get(1);
			}
			case "meta_sep": {
				List<String> values = fields.get(first.toLowerCase(Locale.ROOT));
				if (values == null) return "";
				found = true;
				if (pick >= 0) return values.get(Math.min(pick, values.size() - 1));
				return String.join(args.size() > 1 ? args.get(1) : ", ", values);
			}
			case "left":
				found |= truths.get(0);
				return first.substring(0, (int) Math.max(0, Math.min(first.length(), number(args.get(1)))));
			case "sub": {
				found |= truths.contains(true);
				long result = number(first);
				for (int i = 1; i < args.size(); i++) result -= number(args.get(i));
				return String.valueOf(result);
			}
			case "filename": {
				found |= truths.get(0);
				String file = first.substring(Math.max(first.lastIndexOf('\\'), first.lastIndexOf('/')) + 1);
				int dot = file.lastIndexOf('.');
				return dot > 0 ? file.substring(0, dot) : file;
			}
			default:
				return "[UNKNOWN FUNCTION]";
		}
	}

	private static long number(String s) {
		s = s.trim();
		int end = s.startsWith("-") ? 1 : 0;
		while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
		try {
			return Long.parseLong(s.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A query: terms joined by AND, those joined by OR; a term is "format HAS text", "format IS
	 * text" (either side may be in double quotes, a bare name is a field), NOT before a term, or
	 * plain words that must all be in the title, artist, album, genre, composer or date.
	 */
	static boolean matches(String query, Fields fields) {
		for (String either : split(query, " OR ")) {
			boolean all = true;
			for (String term : split(either, " AND ")) all &= term(term.trim(), fields);
			if (all) return true;
		}
		return false;
	}

	private static boolean term(String term, Fields fields) {
		if (term.startsWith("NOT ")) return !term(term.substring(4).trim(), fields);
		for (String op : new String[] {" HAS ", " IS "}) {
			List<String> sides = split(term, op);
			if (sides.size() == 2) {
				String left = unquote(sides.get(0));
				if (left.indexOf('%') < 0 && left.indexOf('$') < 0) left = "%" + left + "%";
				String value = eval(left, fields).toLowerCase(Locale.ROOT);
				String right = unquote(sides.get(1)).toLowerCase(Locale.ROOT);
				return op.equals(" IS ") ? value.equals(right) : value.contains(right);
			}
		}
		String all = eval("%title%|%artist%|%album artist%|%album%|%genre%|%composer%|%date%", fields)
				.toLowerCase(Locale.ROOT);
		for (String word : term.toLowerCase(Locale.ROOT).split("\\s+"))
			if (!all.contains(word)) return false;
		return true;
	}

	private static String unquote(String s) {
		s = s.trim();
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * Splits at sep where it stands outside double quotes.
	 */
	private static List<String> split(String s, String sep) {
		List<String> parts = new ArrayList<>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"') quoted = !quoted;
			else if (!quoted && s.startsWith(sep, i)) {
				parts.add(s.substring(start, i));
				start = i + sep.length();
				i = start - 1;
			}
		}
		parts.add(s.substring(start));
		return parts;
	}
}
