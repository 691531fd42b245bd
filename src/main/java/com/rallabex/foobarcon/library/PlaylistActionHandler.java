/*
 * Carries out one library command for FolderLibraryPage. The command text, query and playlist name
 * are worked out in prepare, from the action id, the selected rows and the payload. They are held
 * in fields so that send, onDone and PlaylistRequestTask can read them later. setBusy brackets the
 * request by disabling the view and, for playlist actions, showing a progress dialog that is
 * dismissed when the request finishes.
 */
package com.rallabex.foobarcon.library;

import android.app.ProgressDialog;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.AppPrefs;

import java.util.List;

/**
 * Runs a library command through LibraryMenuCommand: prepare builds the query, playlist name and
 * command; send sends them; onDone shows the result.
 */
final class PlaylistActionHandler implements QueryOperations {
  String queryText;
  String playlistName;

  /**
   * Kept so that the second setBusy call can dismiss the dialog the first call opened.
   */
  private ProgressDialog progress;
  private String command;
  final FolderLibraryPage owner;

  PlaylistActionHandler(FolderLibraryPage owner) {
    this.owner = owner;
  }

  @Override
  public void setBusy(LibraryMenuCommand request, boolean disable) {
    // Adding to or removing from the queue disables the view but shows no progress dialog.
    owner.currentView.setEnabled(!disable);
    owner.fragment.setRefreshing(disable);

    if (!disable) {
      try {
        if (progress != null) {
          progress.dismiss();
        }
      } catch (Exception x) {
      }
    } else {
      // Queue additions and action id 0 return before any dialog is created, so progress stays as
      // it was.
      int actionId = request.getActionId();

      if ((actionId == R.id.menu_lib_addto_queue) || (actionId == 0)) {
        return;
      }

      progress = ProgressDialog.show(owner.state.activity, null,
          owner.state.activity.getString(R.string.enqueueing) + "\n"
              + UtilFooControl.stripStatusPrefix(playlistName));
    }
  }

  @Override
  public boolean prepare(LibraryMenuCommand request) {
    List<Integer> list = request.getItems();
    int actionId = request.getActionId();

    switch (actionId) {
      case R.id.menu_lib_create_playlist:
      case R.id.menu_lib_play_sel:
        if (list == null) {
          queryText = "#L -" + owner.currentPath;
        } else {
          // Several rows use the "*" form over the current folder; one row uses that item's string
          // form.
          if (list.size() > 1) {
            queryText = "#L -*" + owner.currentPath;
          } else {
            int sel = list.get(0);

            if (sel >= owner.items.size()) {
              return false;
            }

            queryText = "#L -" + owner.items.get(sel);
          }
        }

        playlistName = "#L -" + owner.state.activity.getString(R.string.library);

        // With separate playlists on, the query becomes the playlist name and no query text is
        // kept.
        if (AppPrefs.getInstance().getBoolean("preferences_separate_playlist", false)) {
          playlistName = queryText;
          queryText = null;
        }

        // With no payload the command is the recursive create form; a payload such as a clicked
        // item name selects the plain create form.
        if (request.getPayload() == null) {
          command = "create_recursive_" + playlistName;
        } else {
          command = "create_" + playlistName;
        }
        break;

      case R.id.menu_lib_addto_queue:
        command = "enqueue";
        break;

      case R.id.menu_lib_addto_playlist:
        // Here the payload must not be null; its string form becomes the target playlist name.
        playlistName = request.getPayload().toString();
        command = "append_recursive_" + playlistName;
        break;

      default:
        // Any other id, including 0, dequeues.
        command = "dequeue";
    }

    return true;
  }

  @Override
  public boolean send(LibraryMenuCommand request, FooRemoteClient controlClient) {
    // The same call serves every action, with only the command string changing it.
    controlClient.browseLib(owner.currentPath, command, request.getItems());
    return true;
  }

  @Override
  public void onDone(LibraryMenuCommand request, boolean result) {
    int actionId = request.getActionId();

    switch (actionId) {
      case R.id.menu_lib_addto_queue:
        FooControlService.resume();
        PlaylistSnackbar.showMessage(owner.state.activity, R.string.queue_added);
        break;

      case R.id.menu_lib_addto_playlist:
        FooControlService.resume();
        playlistName = UtilFooControl.stripStatusPrefix(playlistName);
        PlaylistSnackbar.showText(owner.state.activity, owner.state.activity
            .getString(R.string.playlist_added, playlistName));
        break;

      case R.id.menu_lib_play_sel:
        FooControlService.resume();
        de.greenrobot.event.EventBus.getDefault().post(new PlaylistsChangedEvent());
        FooRemoteClient.executeTask(new PlaylistRequestTask(this, request));
        return;

      case R.id.menu_lib_create_playlist:
        FooControlService.resume();
        PlaylistSnackbar.showCreatedMessage(owner.state.activity, owner.lock, playlistName, queryText);
        break;

      default:
        FooControlService.resume();
        PlaylistSnackbar.showMessage(owner.state.activity, R.string.queue_removed);
    }
  }
}
