/*
 * Reacts to the result of a connection check for the main activity. When the check failed, it
 * shows a dialog whose positive button leads to a prompt for the server address. When it
 * succeeded, it queues a task that sends the queue-hiding preference. On a first successful check
 * with an empty pager, it also builds the pages, picks the start page and shows the changelog on
 * first run. Nothing happens once the activity is finishing.
 */
package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.browser.BrowseFragment;
import com.rallabex.foobarcon.library.LibraryFragment;
import com.rallabex.foobarcon.playlist.PlaylistFragment;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.ValueCallback;
import com.rallabex.util.dialog.DialogWrapper;

final class ConnectionCheckCallback implements ValueCallback {
    final MainActivity activity;

    ConnectionCheckCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object oResult) {
        // The result must be a Boolean; the unboxing in the test below throws on null.
        final Boolean connected = (Boolean) oResult;

        // Checking for a finishing activity keeps dialogs and view changes off a screen that is
        // going away.
        if (!this.activity.isFinishing()) {
            if (!connected) {
                new DialogWrapper(this.activity.activity)
						.setItemsArray(FooRemoteClient.getVersionString())
						.setDefaults()
						.clearContent()
						.setCallback(new ServerAddressDialogListener(this))
						.create()
						.show();
            } else {
                final AppPrefs prefs = AppPrefs.getInstance();
                FooRemoteClient.executeTask(new SetHideQueueTask(this, prefs.getBoolean("preferences_playlist_hide_queue", false)));

                // Pages are added only while the adapter is empty, so a later successful check
                // adds no duplicates. The order is playlist, library, browser, each only if its
                // flag is set.
                if ((this.activity.pagerAdapter != null) && (this.activity.pagerAdapter.getCount() == 0)) {
                    if (this.activity.showPlaylist) {
                        this.activity.pagerAdapter.addPage(PlaylistFragment.class, R.string.playlist);
                    }
                    if (this.activity.showLibrary) {
                        this.activity.pagerAdapter.addPage(LibraryFragment.class, R.string.library);
                    }
                    if (this.activity.showBrowser) {
                        this.activity.pagerAdapter.addPage(BrowseFragment.class, R.string.browser);
                    }

                    this.activity.viewPager.getAdapter().notifyDataSetChanged();

                    // An index passed in the launching intent under nav_item overrides the saved
                    // page. The default of -1, used when the extra is absent, keeps currentPage.
                    final int navItem = this.activity.getIntent().getIntExtra("nav_item", -1);
                    if (navItem >= 0) {
                        this.activity.currentPage = navItem;
                    }
                    this.activity.viewPager.setCurrentItem(this.activity.currentPage, false);
                    // Reading the index back keeps currentPage, the drawer item and the title on
                    // the page the pager actually selected.
                    this.activity.currentPage = this.activity.viewPager.getCurrentItem();
                    this.activity.drawerFragment.selectItem(this.activity.currentPage);
                    this.activity.baseTitle = this.activity.pagerAdapter.getPageTitle(this.activity.currentPage);
                    this.activity.getSupportActionBar().setTitle(this.activity.baseTitle);

                    final de.cketti.library.changelog.ChangeLog helper = new de.cketti.library.changelog.ChangeLog(this.activity);
                    if (helper.isFirstRun()) {
                        helper.getLogDialog().show();
                    }
                }
            }
        }
    }
}
