/*
 * Keyboard action listener for the search fields: the search action starts a SearchTask and closes
 * the dialog, and any other action is left to the TextView.
 */
package com.rallabex.foobarcon.f;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
  final SearchDialog dialog;

  EditorActionHandler(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	  new SearchTask(dialog).execute(new Void[0]);

	  // Dismissing needs an attached fragment manager; without one, the search still runs and the
	  // dialog stays.
	  if (dialog.getFragmentManager() != null)
		dialog.dismiss();
	  return true;
	}
	return false;
  }
}
