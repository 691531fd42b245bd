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

		int rhsBonus, lhsBonus;

		try {
			// rhs is compared against lhs, so a larger rhs score gives a positive result, putting lhs
			// after rhs and sorting descending.
			rhsBonus = rhs.get("link").endsWith(".lrc") ? 3000000 : 1000000;
			lhsBonus = lhs.get("link").endsWith(".lrc") ? 3000000 : 1000000;

			float rhsRate, lhsRate;
			rhsRate = Float.parseFloat(rhs.get("rate")) * Integer.parseInt(rhs.get("ratecount"));
			lhsRate = Float.parseFloat(lhs.get("rate")) * Integer.parseInt(lhs.get("ratecount"));
			rhsRate += rhsBonus;

			// Any missing or unparsable field makes the pair compare equal.
			return Float.compare(rhsRate, lhsRate + lhsBonus);
		} catch (Exception ignored) {
		}

		return 0;
	}
}
