/*
 * Opens the document the user picked from ViewerLoadCallback's list, using the same index into its
 * urls and paths and flagging names ending in ".pdf".
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.util.dialog.ChoiceListener;

final class DocumentChooserListener implements ChoiceListener {
	final ViewerLoadCallback owner;
	DocumentChooserListener(ViewerLoadCallback loader) {
		owner = loader;
	}

	@Override public void onSelect(int idx) {
		UtilFooControl.openServerFile(owner.activity, owner.urls[idx], owner.paths[idx].endsWith(".pdf"));
	}
}
