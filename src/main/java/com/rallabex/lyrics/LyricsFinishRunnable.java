package com.rallabex.lyrics;

/**
 * On the UI thread, ends the searching state, delivers the result unless cancelled, and caches any
 * hit.
 */
final class LyricsFinishRunnable implements Runnable {
	final LyricsHandler handler;

	LyricsFinishRunnable(LyricsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if(this.handler.callback != null) {
			this.handler.callback.onSearching(false);
			if(!this.handler.cancelled) {
				this.handler.callback.onLyricsResult(this.handler.result == null ? null :
					LyricsManager.parseLyrics(this.handler.result, this.handler.source.getName()));
			}
		}
		// Saved even if cancelled, so a later search can use it.
		if(this.handler.result != null) {
			LyricsCache cache = new LyricsCache(this.handler.activity);
			cache.open();
			cache.save(this.handler.artist, this.handler.title, this.handler.result,
					this.handler.source.getName());
			cache.close();
		}
		// Only this search's own reference is cleared; a newer search keeps its handler, so it can
		// still be cancelled.
		if(this.handler.owner.handler == this.handler) {
			this.handler.owner.handler = null;
		}
	}

}
