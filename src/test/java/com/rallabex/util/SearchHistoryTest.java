/*
 * Checks SearchHistory through Robolectric's application context. Re-adding a query moves it to
 * the front rather than storing it twice. A second instance with the same name sees the stored
 * entries. The list keeps at most thirty, dropping the oldest.
 */
package com.rallabex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keepsNewestFirstWithoutRepeats() {
		SearchHistory history = new SearchHistory(context, "search");
		history.addItem("beatles");
		history.addItem("queen");
		history.addItem("beatles");

		// a second instance reads what the first one stored
		assertArrayEquals(new String[] { "beatles", "queen" }, new SearchHistory(context, "search").getItems());
	}

	@Test
	public void dropsTheOldestPastThirty() {
		SearchHistory history = new SearchHistory(context, "search");
		// Adds q1 to q31. Newest first, q31 lands at index 0 and q2 at index 29, while q1, the
		// oldest, falls off.
		for (int i = 1; i <= 31; i++) {
			history.addItem("q" + i);
		}

		String[] items = history.getItems();
		assertEquals(30, items.length);
		assertEquals("q31", items[0]);
		assertEquals("q2", items[29]);
	}
}
