/*
 * Runs one library search from the dialog's current inputs. onPreExecute builds the query and
 * display text from the widgets, saves the extended inputs and shows a progress dialog.
 * runInBackground sends the query with a tag and returns result.first, or -1 if nothing was sent.
 * onPostExecute closes the progress dialog and then posts a playlist reload or shows a no-result
 * toast. The fields query and displayText carry state from onPreExecute to runInBackground.
 */
package com.rallabex.foobarcon.f;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Spinner;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SearchResult;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.view.AutoComplete;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

final class SearchTask extends ServiceAsyncTask {
  final SearchDialog dialog;

  SearchTask(SearchDialog dialog) {
	this.dialog = dialog;
  }

  private Dialog progressDialog;

  @Override
  protected final void onPostExecute(Object result) {
	// A value of -1 means no query was sent or no controller was available, and it leads to
	// neither the event nor the toast.
	Integer value = (Integer) result;
	// Exceptions from dismissing, unboxing or the toast are swallowed, so the later steps in this
	// block may be skipped.
	try {
	  progressDialog.dismiss();
	  if (value > 0) {
		// A PlaylistsChangedEvent made with the byte constructor has reload set to true.
		de.greenrobot.event.EventBus.getDefault().post(new PlaylistsChangedEvent((byte) 0));
	  } else if (value == 0) {
		Utils.showToastResource(dialog.activity, R.string.no_search_result);
	  }
	} catch (Exception ignrore) { /* ignore */ }
  }

  /**
   * An empty query makes runInBackground return -1 without contacting the server.
   */
  private String query = "";
  private String displayText;

  @Override
  protected final void onPreExecute() {
	AutoComplete mainSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearch);
	AutoComplete artistSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearchArtist);
	AutoComplete albumSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearchAlbum);
	AutoComplete titleSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearchTitle);
	AutoComplete genreSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearchGenre);
	AutoComplete composerSearch = (AutoComplete) dialog.view.findViewById(R.id.textSearchCompser);
	Spinner rating = (Spinner) dialog.view.findViewById(R.id.spinnerSearchRating);

	// Each field is trimmed, so input made only of whitespace counts as empty.
	String artist = artistSearch.getText().toString().trim();
	String album = albumSearch.getText().toString().trim();
	String title = titleSearch.getText().toString().trim();
	String genre = genreSearch.getText().toString().trim();
	String composer = composerSearch.getText().toString().trim();

	// Position 0 means no rating filter, and any higher position is used directly as the star
	// value.
	int ratingStar = rating.getSelectedItemPosition();

	if (dialog.extendedCheck.isChecked()) {
	  // Join the filled-in fields into one query with AND
	  StringBuilder queryBuilder = new StringBuilder();
	  StringBuilder displayTextBuilder = new StringBuilder();
	  if (!"".equals(artist)) {
		queryBuilder.append("%artist% HAS ").append(artist);
		displayTextBuilder.append(artist);
		// Only non-empty terms are passed to updateQuery.
		artistSearch.updateQuery(artist);
	  }
	  if (!"".equals(album)) {
		// The separator is added only after an earlier clause, so album X plus title Y gives
		// "%album% HAS X AND %title% HAS Y" and displays "X, Y".
		if (queryBuilder.length() > 0) {
		  queryBuilder.append(" AND ");
		  displayTextBuilder.append(", ");
		}
		queryBuilder.append("%album% HAS ").append(album);
		displayTextBuilder.append(album);
		albumSearch.updateQuery(album);
	  }
	  if (!"".equals(title)) {
		if (queryBuilder.length() > 0) {
		  queryBuilder.append(" AND ");
		  displayTextBuilder.append(", ");
		}
		queryBuilder.append("%title% HAS ").append(title);
		displayTextBuilder.append(title);
		titleSearch.updateQuery(title);
	  }
	  if (!"".equals(genre)) {
		if (queryBuilder.length() > 0) {
		  queryBuilder.append(" AND ");
		  displayTextBuilder.append(", ");
		}
		// Genre is matched against the pattern "%genre%[%genresub%]" instead of plain %genre%.
		queryBuilder.append("%genre%[%genresub%] HAS ").append(genre);
		displayTextBuilder.append(genre);
		genreSearch.updateQuery(genre);
	  }
	  if (!"".equals(composer)) {
		if (queryBuilder.length() > 0) {
		  queryBuilder.append(" AND ");
		  displayTextBuilder.append(", ");
		}
		queryBuilder.append("%composer% HAS ").append(composer);
		displayTextBuilder.append(composer);
		composerSearch.updateQuery(composer);
	  }
	  if (ratingStar > 0) {
		if (queryBuilder.length() > 0) {
		  queryBuilder.append(" AND ");
		  displayTextBuilder.append(", ");
		}
		// Spinner position 4, for example, adds "%rating% IS 4" to the query and "Rating 4" to the
		// display text.
		queryBuilder.append("%rating% IS ").append(ratingStar);
		displayTextBuilder.append("Rating ").append(ratingStar);
	  }

	  query = queryBuilder.toString();
	  displayText = displayTextBuilder.toString();
	  // All six values are saved, empty ones included, in the order SearchDialog reads them back;
	  // this happens only in extended mode.
	  AppPrefs.getInstance().putStringArray("preferences_extended_search_text", artist, album, title, genre, composer, String.valueOf(ratingStar));
	} else {
	  // Simple mode sends the main field's trimmed text as the raw query and displays it
	  // unchanged.
	  query = mainSearch.getText().toString().trim();
	  displayText = query;
	  mainSearch.updateQuery(query);
	}
	Utils.hideKeyboard(dialog.activity, mainSearch);
	// The progress message shows the display text after a blank line.
	progressDialog = ProgressDialog.show(dialog.activity, null, dialog.activity.getString(R.string.searching) + "\n\n" + displayText);
  }

  @Override
  protected final Object runInBackground(Object[] params) {
	if (!"".equals(query)) {
	  // The tag is "#S -" plus either the localized search string, shared by every search, or this
	  // search's display text.
	  String tag = (dialog.oneListCheck.isChecked()) ? "#S -" + dialog.activity.getString(R.string.search) : "#S -" + displayText;
	  FooRemoteClient rc = FooControlService.getController();
	  // Without a controller the search is skipped and -1 is returned.
	  if (rc != null) {
		SearchResult result = rc.searchMediaLibrary(query, tag);
		FooControlService.resume();
		// result.first becomes the value that onPostExecute compares with zero.
		return result.first;
	  }
	}
	return -1;
  }
}
