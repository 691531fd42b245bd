/*
 * When the dialog's positive button is pressed, builds a title and a query string from the custom
 * query dialog's fields and hands them to its result callback.
 */
package com.rallabex.foobarcon.library;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.SimpleDialogCallback;

final class QueryEditDialogListener extends SimpleDialogCallback
{
	QueryEditDialogListener(CustomQueryDialog fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPositive(DialogInterface dialog)
	{
		String query = "";
		// With the player query option checked, the query stays empty. Otherwise the three steps
		// are joined with a bar, so steps a, empty and b give a||b. Three empty steps also give an
		// empty query.
		if (!fragment.usePlayerQueryCheck.isChecked())
		{
			query = CustomQueryDialog.getQueryStep(fragment.step1Edit) + "|" +
					CustomQueryDialog.getQueryStep(fragment.step2Edit) + "|" +
					CustomQueryDialog.getQueryStep(fragment.step3Edit);
			if ("||".equals(query))
				query = "";
		}
		String title = fragment.titleEdit.getText().toString();
		// An empty title falls back to the custom string resource.
		if (TextUtils.isEmpty(title))
			title = fragment.getString(R.string.custom);
		
		// Without a listener, the result is discarded.
		if (fragment.queryListener != null)
		{
			fragment.queryListener.onQueryResult(title, query);
		}
	}
	
	final CustomQueryDialog fragment;
}
