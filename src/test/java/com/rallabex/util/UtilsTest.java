/*
 * Checks two Utils helpers: unescape, which should strip tags and decode named and numeric
 * entities and percent escapes, and a gzip compress and decompress round trip.
 */
package com.rallabex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void unescapeDecodesEntitiesStripsTagsAndPercentEscapes() {
		assertEquals("Tom & Jerry <3 \"A\" 50%", Utils.unescape("<b>Tom</b> &amp; Jerry &lt;3 &quot;&#65;&quot; 50%25"));
	}

	@Test
	public void gzipKeepsMultiByteTextLongerThanAChunk() throws Exception {
		StringBuilder text = new StringBuilder();
		// Gives 10000 characters and 25000 UTF-8 bytes (3 per €, 2 per ü), so the decompressed
		// bytes must be decoded without splitting a character.
		for (int i = 0; i < 5000; i++)
			text.append("€ü");
		assertEquals(text.toString(), Utils.gzipDecompress(Utils.gzipCompress(text.toString())));
	}
}
