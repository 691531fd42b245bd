/*
 * Positive-button callback for the search dialog that starts a new SearchTask, while other buttons
 * keep SimpleDialogCallback's handling.
 */
package com.rallabex.foobarcon.f;

import android.content.DialogInterface;

import com.rallabex.util.dialog.SimpleDialogCallback;

final class StartSearchCallback extends SimpleDialogCallback {
  final SearchDialog dialog;

  StartSearchCallback(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void onPositive(DialogInterface dialogInterface) {
	new SearchTask(dialog).execute(new Void[0]);
  }
}
