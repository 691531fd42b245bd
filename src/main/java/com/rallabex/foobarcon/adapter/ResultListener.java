package com.rallabex.foobarcon.adapter;

/**
 * Basic callback after async result data has been updated
 */
public interface ResultListener {
	/**
	 * Sent when paged list is loaded or failed
	 * 
	 * @param success
	 */
	void onResult(boolean success);
}
