/*
 * Converts raw downloaded bytes to text by detecting their charset with the universalchardet
 * detector, falling back to UTF-8, and measures how far apart two strings are for fuzzy name
 * matching.
 */
package com.rallabex.lyrics;

import java.io.UnsupportedEncodingException;

import org.mozilla.universalchardet.UniversalDetector;

final class LyricsUtils {
	public static String decodeText(byte[] src) {
		if (src == null)
			return null;

		// The whole array is fed in one call, and dataEnd must come before getDetectedCharset,
		// which gives null when no charset was recognised.
		UniversalDetector detector = new UniversalDetector();
		detector.handleData(src, 0, src.length);
		detector.dataEnd();
		String encoding = detector.getDetectedCharset();

		if (encoding == null)
			encoding = "utf-8";

		try {
			return new String(src, 0, src.length, encoding);
		} catch (UnsupportedEncodingException ignored) {
		}

		// Reached only when the runtime does not support the detected charset name.
		try {
			return new String(src, 0, src.length, "utf-8");
		} catch (UnsupportedEncodingException ignored) {
		}

		// not likely to get here
		return null;
	}

	public static int levenshteinDistance(String str1, String str2) {
		if (str1.length() == 0)
			return str2.length();
		if (str2.length() == 0)
			return str1.length();

		// d[i][j] holds the edit distance between the first i chars of str1 and the first j of
		// str2, and row and column zero hold distances to the empty string; for example, "kitten"
		// and "sitting" give 3.
		int[][] d = new int[(str1.length() + 1)][(str2.length() + 1)];

		for (int i = 0; i <= str2.length(); i++)
			d[0][i] = i;
		for (int i = 0; i <= str1.length(); i++)
			d[i][0] = i;

		for (int i = 0; i < str1.length(); i++) {
			char c1 = str1.charAt(i);
			for (int j = 0; j < str2.length(); j++) {
				int c2 = str2.charAt(j);
				int c = c1 == c2 ? 0 : 1;

				//                                                   deletion         insertion                substitution
				d[i + 1][j + 1] = min(d[i][j + 1] + 1, min(d[i + 1][j] + 1, d[i][j] + c));
			}
		}

		return d[str1.length()][str2.length()];
	}

	private static int min(int x, int y) {
		return x > y ? y : x;
	}
}
