/*
 * Lets an adapter rebuild derived state after ItemFilter swaps its items.
 */
package com.rallabex.foobarcon.adapter;

public interface Refreshable {
	void refresh();
}
