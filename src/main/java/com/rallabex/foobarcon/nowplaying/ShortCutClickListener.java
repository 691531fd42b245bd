/*
 * Click and long-click callbacks for shortcut buttons, each receiving the clicked view.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

public interface ShortCutClickListener {
	void onShortCutClick(View v);

	void onShortCutLongClick(View v);
}
