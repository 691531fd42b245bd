/*
 * Saves the single-playlist checkbox to preferences on every change, under the key that
 * SearchDialog reads when it creates the checkbox.
 */
package com.rallabex.foobarcon.f;

import android.widget.CompoundButton;

import com.rallabex.util.AppPrefs;

final class ResultOneToggle implements CompoundButton.OnCheckedChangeListener {
  final SearchDialog dialog;

  ResultOneToggle(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
	AppPrefs.getInstance().putBoolean("search_result_in_one", checked);
  }
}
