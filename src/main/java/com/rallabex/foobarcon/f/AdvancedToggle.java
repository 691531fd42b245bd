/*
 * Checkbox listener that switches the search dialog between its advanced and simple field layouts,
 * so exactly one of the two is visible after each change of the check state.
 */
package com.rallabex.foobarcon.f;

import android.view.View;
import android.widget.CompoundButton;

import com.rallabex.foobarcon.R;

final class AdvancedToggle implements CompoundButton.OnCheckedChangeListener {
  final SearchDialog dialog;

  AdvancedToggle(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
	// SearchDialog attaches this before restoring the saved state, so a restored true value also
	// swaps the layouts.
	if (checked) {
	  dialog.view.findViewById(R.id.advanced_layout).setVisibility(View.VISIBLE);
	  dialog.view.findViewById(R.id.simple_layout).setVisibility(View.GONE);
	} else {
	  dialog.view.findViewById(R.id.advanced_layout).setVisibility(View.GONE);
	  dialog.view.findViewById(R.id.simple_layout).setVisibility(View.VISIBLE);
	}
  }
}
