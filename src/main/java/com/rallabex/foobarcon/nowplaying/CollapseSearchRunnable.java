/*
 * Posted by SearchExpandListener after the search view collapses; it posts the value-0 event that
 * makes PlaylistFragment reset its toolbar menu items.
 */
package com.rallabex.foobarcon.nowplaying;

final class CollapseSearchRunnable implements Runnable {
    final SearchExpandListener owner;

    CollapseSearchRunnable(SearchExpandListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PlaylistFragment.postRefreshEvent();
    }
}
