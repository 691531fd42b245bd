/*
 * Search dialog fragment whose view is built in onCreate and then passed to the dialog in
 * onCreateDialog, so onCreate must run first. onCreate fills the fields from saved preferences,
 * starts a SearchRequest that can reveal quick-fill buttons, and wires the listeners. SearchTask,
 * started from the positive button or a keyboard search action, reads the package-private fields
 * view, activity, extendedCheck and oneListCheck. The extended-search checkbox is saved on pause,
 * while the single-playlist checkbox is saved on every change.
 */
package com.rallabex.foobarcon.f;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.AutoComplete;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;
import com.rallabex.util.dialog.Dialogs;

public final class SearchDialog extends DialogFragment {
  Activity activity;
  View view;
  CheckBox extendedCheck;
  CheckBox oneListCheck;

  private TextView.OnEditorActionListener editorListener = new EditorActionHandler(this);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	activity = getActivity();

	LayoutInflater inflater = LayoutInflater.from(activity);
	// Inflated without a parent because onCreateDialog sets it as the wrapper's custom view; the
	// helper classes look up widgets through this field.
	view = inflater.inflate(R.layout.search_dialog, null);

	// Its handleResult only makes buttons visible, so the dialog still works if no data comes
	// back.
	FooRemoteClient.executeTask(new SearchRequest(this));

	view.findViewById(R.id.btn_delete).setOnClickListener(new ClearClick(this));

	// load prefs
	String[] pref_values = AppPrefs.getInstance().getStringArray("preferences_extended_search_text");

	((AutoComplete) view.findViewById(R.id.textSearch)).loadSuggestions(activity, "search");
	((AutoComplete) view.findViewById(R.id.textSearchArtist)).loadSuggestionsAndSelect(activity, "artist", pref_values[0]);
	((AutoComplete) view.findViewById(R.id.textSearchAlbum)).loadSuggestionsAndSelect(activity, "album", pref_values[1]);
	((AutoComplete) view.findViewById(R.id.textSearchTitle)).loadSuggestionsAndSelect(activity, "title", pref_values[2]);
	((AutoComplete) view.findViewById(R.id.textSearchGenre)).loadSuggestionsAndSelect(activity, "genre", pref_values[3]);
	((AutoComplete) view.findViewById(R.id.textSearchCompser)).loadSuggestionsAndSelect(activity, "composer", pref_values[4]);

	// The saved array is read by position in the order SearchTask writes it: artist, album, title,
	// genre, composer, rating.
	Spinner ratingSpinner = (Spinner) view.findViewById(R.id.spinnerSearchRating);
	ArrayAdapter<CharSequence> adapetr = ArrayAdapter.createFromResource(activity, R.array.entries_rating, R.layout.simple_spinner_item);
	adapetr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	ratingSpinner.setAdapter(adapetr);
	// The sixth saved value is the spinner position that SearchTask stored as a string and is
	// turned back into an int here.
	ratingSpinner.setSelection(Utils.parseIntSafe(pref_values[5]));

	extendedCheck = (CheckBox) view.findViewById(R.id.check_extended_search);
	extendedCheck.setOnCheckedChangeListener(new AdvancedToggle(this));
	// The listener is attached first, so restoring true swaps the layouts; restoring false fires
	// no change, and the layouts stay as inflated.
	extendedCheck.setChecked(AppPrefs.getInstance().getBoolean("preferences_extende_search", false));

	oneListCheck = (CheckBox) view.findViewById(R.id.check_result_in_one_playlist);
	oneListCheck.setOnCheckedChangeListener(new ResultOneToggle(this));
	// A restored true value fires ResultOneToggle, which just writes the same value back.
	oneListCheck.setChecked(AppPrefs.getInstance().getBoolean("search_result_in_one", false));

	((TextView) view.findViewById(R.id.textSearch)).setOnEditorActionListener(editorListener);
	((TextView) view.findViewById(R.id.textSearchCompser)).setOnEditorActionListener(editorListener);
  }


  @Override
  public final void onPause() {
	super.onPause();
	// The mode is stored only here, not on each toggle; onCreate reads this key to restore it the
	// next time.
	AppPrefs.getInstance().putBoolean("preferences_extende_search", extendedCheck.isChecked());
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
	// Pressing the positive button runs the search through StartSearchCallback.
	return new DialogWrapper(getActivity()).setTitle(R.string.search_library).setCustomView(view).setPositiveText(android.R.string.search_go).setNegativeText(android.R.string.cancel).setCallback(new StartSearchCallback(this)).create();
  }

  @Override
  public final void onStart() {
	super.onStart();
	Dialogs.setSoftInputMode(getDialog(), true);
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
	super.onDismiss(dialog);
  }
}
