/*
 * Shows a dialog of fifteen shortcut buttons that send stored key sequences to the remote client.
 * Names and sequences live in the "shortcut" preferences under one-based keys name1 to name15 and
 * key1 to key15, while each view's tag holds its zero-based slot. A click sends the slot's cached
 * sequence through SendKeysCallback. A long click opens an editor whose SendKeysEditDialogListener
 * saves the pair and calls refreshShortCuts to redraw titles and enabled states. With proVersion
 * false, only the first two slots are wired and filled from storage.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.dialog.DialogWrapper;
import com.rallabex.util.dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;

public final class SendKeysDialogFragment extends DialogFragment implements ShortCutClickListener {
	/**
	 * Shared across instances; cleared on restore in onCreate and by both buttons of the edit
	 * dialog.
	 */
	static AlertDialog shortcutDialog;
	private View contentView;
	private List<ShortCutView> shortCutViews;
	AppPrefs keyStore;
	/**
	 * The key sequence for each slot, indexed like the view tags and rebuilt by refreshShortCuts.
	 */
	private List<String> shortCutKeys;
	private boolean proVersion;

	public SendKeysDialogFragment() {
		this.shortCutViews = new ArrayList<>();
		this.shortCutKeys = new ArrayList<>();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when re-created from saved state: any leftover editor dialog is dismissed and its
		// soft-input setting reset, with failures ignored.
		if (savedInstanceState != null) {
			try {
				if (shortcutDialog != null) {
					shortcutDialog.dismiss();
					Dialogs.setSoftInputMode(shortcutDialog, false);
					shortcutDialog = null;
				}
			} catch (Exception e) {
			}
		}
		this.contentView = getActivity().getLayoutInflater().inflate(R.layout.shortcut_dialog, null);
		this.keyStore = AppPrefs.getNamedInstance("shortcut");
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut1));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut2));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut3));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut4));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut5));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut6));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut7));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut8));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut9));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut10));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut11));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut12));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut13));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut14));
		this.shortCutViews.add((ShortCutView) contentView.findViewById(R.id.shortcut15));
		int i = 0;
		for (ShortCutView view : this.shortCutViews) {
			// Tags are zero-based slot indexes, read back by both click handlers.
			view.setTag(Integer.valueOf(i++));
		}
		this.proVersion = false;
		i = 1;
		for (ShortCutView view : this.shortCutViews) {
			// i counts from 1, so the loop wires slots 1 and 2 and stops at the third.
			if (this.proVersion || i <= 2) {
				view.setActionListener(this);
				i++;
			} else {
				break;
			}
		}
		refreshShortCuts();
	}

	final void refreshShortCuts() {
		this.shortCutKeys.clear();
		int i = 1;
		String name;
		String key;
		String msg = getString(R.string.send_keys_empty);
		for (ShortCutView shortCutView : this.shortCutViews) {
			// Locked slots still get an entry in shortCutKeys so the list indexes match the view
			// tags; their empty key disables the view.
			if (this.proVersion || i <= 2) {
				// An unset slot shows the empty-slot text, and its unset key disables the button.
				name = this.keyStore.getString("name" + i, msg);
				key = this.keyStore.getString("key" + i, "");
			} else {
				name = "Pro version only";
				key = "";
			}
			shortCutView.setTitle(name);
			this.shortCutKeys.add(key);
			shortCutView.setEnabled(!TextUtils.isEmpty(key));
			i++;
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DialogWrapper(getActivity()).setTitle(R.string.send_keys).setCustomView(this.contentView).setNegativeText(R.string.close).create();
	}

	@Override
	public final void onShortCutClick(View v) {
		// The tag is zero-based like shortCutKeys; e.g. the third button sends
		// shortCutKeys.get(2).
		int i = ((Integer) v.getTag()).intValue();
		FooRemoteClient.executeTask(new SendKeysCallback(this, this.shortCutKeys.get(i)));
	}

	@Override
	public final void onShortCutLongClick(View v) {
		// Storage keys are one-based, so tag 2 edits name3 and key3.
		int i = 1 + ((Integer) v.getTag()).intValue();
		String name = this.keyStore.getString("name" + i, "");
		String key = this.keyStore.getString("key" + i, "");
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_two_edittext, null);
		((TextView) view.findViewById(R.id.title1)).setText(R.string.title);
		((TextView) view.findViewById(R.id.title2)).setText(R.string.send_keys_sequence);
		EditText editText1 = (EditText) view.findViewById(R.id.edit1);
		EditText editText2 = (EditText) view.findViewById(R.id.edit2);
		editText1.setText(name);
		editText2.setText(key);
		editText2.requestFocus();
		Spanned message = Html.fromHtml("[example]<br/>Ctrl+F1<br/>Ctrl+Alt+Shift+P;Space;Wait 1000;Enter<br/><a href='https://app-docs.example/keymaps'>Click to see full key mappings</a><br/>");
		TextView textView = (TextView) view.findViewById(R.id.msg);
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// The listener receives the one-based index and writes back to the same keys.
		new DialogWrapper(getActivity()).setTitle(R.string.edit_send_keys).setDefaults().withSoftInput().keepOpenOnTouchOutside().setCustomView(
				view).setCallback(new SendKeysEditDialogListener(this, editText1, editText2, i)).create().show();
	}
}
