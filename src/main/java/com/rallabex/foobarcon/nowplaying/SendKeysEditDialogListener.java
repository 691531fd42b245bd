/*
 * Saves the edited shortcut when the editor is confirmed and refreshes the shortcut dialog. Either
 * button clears the shared dialog reference.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.rallabex.util.dialog.DialogCallbackAdapter;

final class SendKeysEditDialogListener extends DialogCallbackAdapter {
	final EditText editText1;
	final EditText editText2;
	final int index;
	final SendKeysDialogFragment fragment;

	SendKeysEditDialogListener(SendKeysDialogFragment f, EditText editText1, EditText editText2, int index) {
		this.fragment = f;
		this.editText1 = editText1;
		this.editText2 = editText2;
		this.index = index;
	}

	@Override
	public final void onPositive(DialogInterface dialog) {
		String name = this.editText1.getText().toString();
		String key = this.editText2.getText().toString();
		// An empty sequence also clears the name, so both keys are removed. An empty name with a
		// sequence falls back to the sequence, e.g. a blank name with key "Ctrl+F1" stores the
		// name "Ctrl+F1".
		if (TextUtils.isEmpty(key)) {
			name = "";
		}
		if (TextUtils.isEmpty(name)) {
			name = key;
		}
		if (TextUtils.isEmpty(name)) {
			this.fragment.keyStore.remove("name" + this.index);
		} else {
			this.fragment.keyStore.putString("name" + this.index, name);
		}
		if (TextUtils.isEmpty(key)) {
			this.fragment.keyStore.remove("key" + this.index);
		} else {
			this.fragment.keyStore.putString("key" + this.index, key);
		}
		// Refresh errors are swallowed, so the reference below is still cleared.
		try {
			this.fragment.refreshShortCuts();
		} catch (Exception e) {
		}
		SendKeysDialogFragment.shortcutDialog = null;
	}

	@Override
	public final void onNegative(DialogInterface dialog) {
		SendKeysDialogFragment.shortcutDialog = null;
	}
}
