/*
 * Converts dp to pixels, rounded to nearest: 3 dp at density 1.5 gives 5.
 */
package com.rallabex.util;

import android.content.Context;

public final class Dimens {
	private Dimens() {
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
