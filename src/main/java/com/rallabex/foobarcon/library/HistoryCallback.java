/*
 * Callbacks HistoryStack.forward makes when it leaves a value and when it enters one.
 */
package com.rallabex.foobarcon.library;

public interface HistoryCallback<E>
{
	void onLeave(E value);
	
	void onEnter(E value);
}
