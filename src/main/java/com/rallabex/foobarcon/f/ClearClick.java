/*
 * Click listener for the delete button that empties only the main search field and leaves the
 * advanced fields as they are.
 */
package com.rallabex.foobarcon.f;

import android.view.View;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.AutoComplete;

final class ClearClick implements View.OnClickListener {
  final SearchDialog dialog;

  ClearClick(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
	((AutoComplete) dialog.view.findViewById(R.id.textSearch)).setText("");
  }
}
