/*
 * Click handler for a shortcut button created by SearchRequest; it copies the stored term into
 * both the main search field and the matching advanced field, so either search mode uses it.
 */
package com.rallabex.foobarcon.f;

import android.view.View;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.AutoComplete;

final class SearchTermClick implements View.OnClickListener {
  final SearchRequest request;
  final CharSequence term;
  final int targetId;

  SearchTermClick(SearchRequest request, CharSequence term, int targetId) {
	this.request = request;
	this.term = term;
	this.targetId = targetId;
  }

  @Override
  public final void onClick(View view) {
	((AutoComplete) request.dialog.view.findViewById(R.id.textSearch)).setText(term);
	((AutoComplete) request.dialog.view.findViewById(targetId)).setText(term);
  }
}
