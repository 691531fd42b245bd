/*
 * Remembers the clicked row. Once a playlist is picked, it runs the add-to-playlist action for
 * that single row, with a FolderPlaylistTarget built from the picked index and playlist name.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActionListener;

final class PlaylistChoiceListener implements PlaylistActionListener {
  final FolderLibraryPage owner;
  final int position;

  PlaylistChoiceListener(FolderLibraryPage owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onAction(int index, String playlist) {
    owner.runPlaylistAction(R.id.menu_lib_addto_playlist, new FolderPlaylistTarget(owner, index, playlist),
        FolderLibraryPage.singleIntList(position));
  }
}
