/*
 * Ends the reload window by clearing the adapter's reloading flag when its delayed message
 * arrives.
 */
package com.rallabex.foobarcon.adapter;

import android.os.Handler;
import android.os.Message;

final class DelayHandler extends Handler {
	
	final AlbumArtAdapter owner;

	DelayHandler(AlbumArtAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.reloading = false;
	}
}
