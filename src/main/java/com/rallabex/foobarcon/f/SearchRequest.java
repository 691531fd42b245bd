/*
 * Request that reads the server's info and shows a shortcut button beside the artist, album and
 * title fields for each usable value. execute returns the parsed JSON object, or null on any
 * failure, and handleResult takes that value and binds the buttons.
 */
package com.rallabex.foobarcon.f;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.R;

import org.json.JSONObject;

final class SearchRequest extends ServiceTask {
  final SearchDialog dialog;

  SearchRequest(SearchDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final Object execute(FooRemoteClient client) {
	return parseResponse(client);
  }

  private CharSequence title;
  private CharSequence artist;
  private CharSequence album;


  @Override
  public final void handleResult(Object result) {
	JSONObject json = (JSONObject) result;
	if (json != null) {
	  try {
		// All three keys are read before any binding, so one missing key skips every button.
		title = json.getString("title");
		artist = json.getString("artist");
		album = json.getString("album");
		bindSearchButton(R.id.btn_artist, R.id.textSearchArtist, artist);
		bindSearchButton(R.id.btn_album, R.id.textSearchAlbum, album);
		bindSearchButton(R.id.btn_title, R.id.textSearchTitle, title);
	  } catch (Exception ignored) {
	  }
	}
  }

  private static JSONObject parseResponse(FooRemoteClient client) {
	try {
	  // The "helper1" entry is itself a JSON string that is parsed a second time; any failure
	  // gives null, and handleResult then does nothing.
	  String result = client.getInfo().getString("helper1");
	  return new JSONObject(result);
	} catch (Exception e) {
	  return null;
	}
  }

  private void bindSearchButton(int btnId, int editId, CharSequence value) {
	ImageButton button = (ImageButton) dialog.view.findViewById(btnId);
	// An empty value or exactly "?" leaves the button as it was, so an album of "?" shows no album
	// shortcut.
	if (!TextUtils.isEmpty(value) && !value.equals("?")) {
	  button.setVisibility(View.VISIBLE);
	  SearchTermClick listener = new SearchTermClick(this, value, editId);
	  button.setOnClickListener(listener);
	}
  }
}
