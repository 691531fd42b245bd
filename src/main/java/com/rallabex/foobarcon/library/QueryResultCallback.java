/*
 * Receives the title and query string produced when the custom query dialog is confirmed.
 */
package com.rallabex.foobarcon.library;

interface QueryResultCallback
{
	void onQueryResult(String title, String query);
}
