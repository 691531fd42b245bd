package com.rallabex.lyrics;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders candidates best first: .lrc files outrank others, then higher rate times ratecount.
 */
final class LyricResultComparator implements Comparator {
	final MiniLyricsProvider provider;

	LyricResultComparator(MiniLyricsProvider provider) {
		this.provider = provider;
	}

	@Override
	public int compare(Object object1, Object object2) {
		HashMap<String, String> lhs = (HashMap<String, String>) object1;
		HashMap<String, String> rhs = (HashMap<String, String>) object2;

		int lrcBonus1, lrcBonus2;

		try {
			// The bonuses are crossed so a larger rhs score gives a positive result, putting lhs
			// after rhs and sorting descending.
			lrcBonus1 = rhs.get("link").endsWith(".lrc") ? 3000000 : 1000000;
			lrcBonus2 = lhs.get("link").endsWith(".lrc") ? 3000000 : 1000000;

			float rate1, rate2;
			rate1 = Float.parseFloat(rhs.get("rate")) * Integer.parseInt(rhs.get("ratecount"));
			rate2 = Float.parseFloat(lhs.get("rate")) * Integer.parseInt(lhs.get("ratecount"));
			rate1 += lrcBonus1;

			// Any missing or unparsable field makes the pair compare equal.
			return Float.compare(rate1, rate2 + lrcBonus2);
		} catch (Exception ignored) {
		}

		return 0;
	}
}
