/*
 * Drives the contextual action mode of the playlist screen for the fragment's two views. The
 * selection handler calls onCreateMenu and onPrepareMenu to build and adjust menus,
 * onMenuItemSelected to ask for confirmation in a dialog, and onActionItem to carry an action out.
 * Most actions start a task that holds this object as owner and reaches the fragment, its lock and
 * its controller through it. Confirmation dialogs call back into onActionItem with click true, as
 * MenuItemClickListener does. mapPosition stores the position that setSelectionActive later hands
 * to the adapter factory.
 */
package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapterFactory;
import com.rallabex.foobarcon.trackinfo.TrackInfoActivity;
import com.rallabex.util.dialog.Dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class PlaylistMenuCallback implements SelectionHandler
{
    /**
     * Last position passed to mapPosition; stays 0 until the first call.
     */
    private int selectedPosition;
    final PlaylistFragment fragment;

    PlaylistMenuCallback(PlaylistFragment fragment)
    {
        this.fragment = fragment;
    }

    // Remembers the position that is used when the adapter is rebuilt on leaving selection mode.
    @Override
    public final int mapPosition(int pos)
    {
        selectedPosition = pos;
        return pos;
    }

    // Rebuilds the list adapter when selection mode starts or ends.
    @Override
    public final boolean setSelectionActive(boolean start)
    {
        // A refresh postponed during selection runs once selection ends, and the flag is cleared
        // only after the refresh call.
        if (!start && fragment.pendingRefresh)
        {
            fragment.refreshIfIdle();
            fragment.clearPendingRefresh();
        }
        android.widget.BaseAdapter baseadapter = (android.widget.BaseAdapter)fragment.listView.getAdapter();
        // A playlist adapter is replaced, not just notified, so the new one starts in the
        // requested selection mode at the remembered position; other adapters only redraw.
        if (baseadapter instanceof BasePlaylistAdapter)
        {
            BasePlaylistAdapter basePlaylistAdapter = PlaylistAdapterFactory.replaceAdapter(fragment.activity, fragment.activeIndex, fragment.listView, selectedPosition);
            basePlaylistAdapter.markDirty();
            basePlaylistAdapter.setSelectionMode(start);
        } else
        if (baseadapter != null)
        {
            baseadapter.notifyDataSetChanged();
        }
        // Paging is off for as long as selection is active.
        fragment.activity.setPagingEnabled(!start);
        if (!start)
        {
            FooControlService.resume();
        }
        return true;
    }

    @Override
    public final boolean onCreateMenu(ActionMode am, Menu m)
    {
        // The track-list view and the playlist-list view use different menus. Only the track-list
        // view tells selectionMode that selection is active.
        if (fragment.playlistView)
        {
            am.getMenuInflater().inflate(R.menu.action_playlist_item, m);
            fragment.selectionMode.updateMultiSelect(fragment.activity, true);
        } else
        {
            am.getMenuInflater().inflate(R.menu.action_playlist, m);
        }
        return true;
    }

    @Override
    public final boolean onPrepareMenu(ActionMode am, Menu m, List<Integer> positions)
    {
        try
        {
            int count = positions.size();
            // cnt_checked is formatted with the count, so three checked rows give a title
            // containing 3.
            fragment.selectionMode.setActionTitle(String.format(fragment.getString(R.string.cnt_checked), Integer.valueOf(count)));

            if (fragment.playlistView)
            {
                // While the queue is active the normal and single-selection groups are hidden, and
                // remove acts on the queue.
                boolean queueActive = fragment.isQueueActive();
                m.setGroupVisible(R.id.group_normal, !queueActive);
                if (queueActive)
                {
                    m.findItem(R.id.menu_item_remove).setTitle(R.string.remove_from_playback_queue);
                } else
                {
                    m.findItem(R.id.menu_item_remove).setTitle(R.string.remove_from_playlist);
                }

                m.setGroupVisible(R.id.group_oneselected, !queueActive);
                if (!queueActive)
                {
                    // Outside the queue, the single-selection actions stay visible but are usable
                    // only with exactly one row checked.
                    m.setGroupEnabled(R.id.group_oneselected, count == 1);
                }
                return true;
            }

            // Set when any selected entry is the playback queue
            boolean queueSelected = false;
            Iterator<Integer> iterator = positions.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                int idx = iterator.next();
                // The queue is recognised by the "@Q -" name prefix, and the loop checks every
                // position rather than stopping at the first match.
                String name = PlaylistFragment.getNameAt(fragment, idx);

                if (name.startsWith("@Q -"))
                {
                    queueSelected = true;
                }
            } while (true);

            boolean hasSongs = false;
            // The empty item is titled for playlists unless the single selected entry is the
            // queue.
            int emptyTitle = R.string.empty_playlist;

            if (count == 1)
            {
                int idx = fragment.toPlaylistIndex(positions.get(0));

                hasSongs = false;
                // The bounds check keeps a mapped index past the loaded items from throwing and
                // treats that entry as having no songs.
                if (idx < fragment.items.size())
                {
                    hasSongs = fragment.items.get(idx).trackCount > 0;
                }

                // Example: one ordinary playlist with 0 tracks keeps its single-item actions but
                // hides the has-songs group and disables empty. A single queue entry hides both
                // groups and delete, and retitles empty for the queue.
                m.setGroupVisible(R.id.group_oneselected, !queueSelected);
                m.setGroupVisible(R.id.group_hassongs, hasSongs && !queueSelected);
                m.findItem(R.id.menu_playlist_delete).setVisible(!queueSelected);
                m.findItem(R.id.menu_playlist_empty).setEnabled(hasSongs);
                if (queueSelected)
                {
                    emptyTitle = R.string.empty_queue;
                }
                m.findItem(R.id.menu_playlist_empty).setTitle(emptyTitle);
            } else
            {
                // With several rows, single-item actions are hidden and delete and empty are
                // always offered. The has-songs group shows unless the queue is among them.
                m.setGroupVisible(R.id.group_oneselected, false);
                m.setGroupVisible(R.id.group_hassongs, !queueSelected);
                m.findItem(R.id.menu_playlist_delete).setVisible(true);
                m.findItem(R.id.menu_playlist_empty).setEnabled(true);
                m.findItem(R.id.menu_playlist_empty).setTitle(R.string.empty_playlist);
                return true;
            }
        } catch (Exception exception)
        {
            // Any exception while reading names or updating the menu clears the selection and
            // returns false.
            fragment.selectionMode.clearSelection();
            return false;
        }

        return true;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem, List<Integer> checkedPositions, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener)
    {
        int i;
        // A null list gives position -1, an empty list returns false with no dialog, and otherwise
        // the first checked position is used.
        if (checkedPositions != null)
        {
            if (checkedPositions.size() == 0)
            {
                return false;
            }
            i = checkedPositions.get(0).intValue();
        } else
        {
            i = -1;
        }

        int itemId = menuItem.getItemId();
        if (itemId != R.id.menu_item_remove)
        {
            switch (itemId)
            {
            case R.id.menu_playlist_delete:
            {
                // With position -1 the message names the playlist from getDetailAt; with a checked
                // list the generic selection message is used.
                String message = i == -1
                        ? fragment.getString(R.string.ask_delete_playlist, PlaylistFragment.getDetailAt(fragment, i))
                        : fragment.getString(R.string.ask_delete_playlist_sel);
                Dialogs.showAlert(fragment.activity, null, message, fragment.getText(R.string.delete), positiveClickListener, negativeClickListener);
                break;
            }

            case R.id.menu_playlist_empty:
            {
                String message = i == -1
                        ? fragment.getString(R.string.ask_empty_playlist, PlaylistFragment.getDetailAt(fragment, i))
                        : fragment.getString(R.string.ask_empty_playlist_sel);
                Dialogs.showAlert(fragment.activity, null, message, fragment.getText(R.string.empty), positiveClickListener, negativeClickListener);
                break;
            }

            case R.id.menu_playlist_rename:
                // The edit dialog is prefilled from getDetailAt and wraps the two listeners in a
                // PlaylistDialogCallback, so the same listeners serve both alert and edit dialogs.
                Dialogs.showEditDialogRes(fragment.activity, R.string.rename_playlist, PlaylistFragment.getDetailAt(fragment, i), R.string.rename, R.string.new_playlist_name, new PlaylistDialogCallback(this, positiveClickListener, negativeClickListener));
                break;

            default:
                // Items without a confirmation step return false.
                return false;
            }
        } else
        {
            // Track removal always uses the selection message, whatever position was found.
            Dialogs.showAlertMixed(fragment.activity, null, R.string.ask_remove_track_sel, R.string.remove, positiveClickListener, negativeClickListener);
        }
        return true;
    }

    @Override
    public final boolean onActionItem(MenuItem menuItem, int index, boolean click)
    {
        // The controller is cached on the fragment for the tasks below. With no connection, the
        // item counts as handled and nothing runs.
        fragment.control = FooControlService.getController();
        if (fragment.control == null)
        {
            return true;
        }
        switch (menuItem.getItemId())
        {
        case R.id.menu_item_view_track_info:
        {
            Intent intent = new Intent(fragment.getActivity(), TrackInfoActivity.class);
            // Only the first selected position is sent to the track info screen.
            intent.putExtra("key_index", fragment.selectionMode.getSelectedPositions().get(0));
            fragment.startActivity(intent);
            return true;
        }

        case R.id.menu_playlist_add_to_queue:
            // The list position is mapped to a playlist index before the task queues tracks from
            // it.
            FooRemoteClient.executeTask(new AddToQueueCallback(this, fragment.toPlaylistIndex(index)));
            return true;

        case R.id.menu_item_add_to_queue:
            // Actions that change several tracks run only when click is true; otherwise they do
            // nothing and return false.
            if (click)
            {
                fragment.onPlaylistSwitched();
                PlaylistActions.queueSongs(fragment.activity, fragment.lock, true, fragment.selectionMode.getSelectedPositions());
                return true;
            } else
            {
                return false;
            }

        case R.id.menu_item_append_playlist:
            if (click)
            {
                fragment.onPlaylistSwitched();
                PlaylistActions.appendSongsToPlaylist(fragment.activity, fragment.getActiveName(), fragment.lock, true, fragment.selectionMode.getSelectedPositions());
                return true;
            } else
            {
                return false;
            }

        case R.id.menu_item_create_playlist:
            if (click)
            {
                // Unlike the queue and append branches, creating a playlist from songs does not
                // call onPlaylistSwitched first.
                PlaylistActions.createPlaylistFromSongs(fragment.activity, fragment.getActiveName(), fragment.lock, fragment.selectionMode.getSelectedPositions());
                return true;
            } else
            {
                return false;
            }

        case R.id.menu_item_play:
            PlaylistFragment.playItem(fragment, index);
            return true;

        case R.id.menu_item_rating0:
            if (!click)
            {
                return false;
            }
            // The six rating branches differ only in the value 0 to 5 passed to rateSongs.
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 0, true);
            return true;

        case R.id.menu_item_rating1:
            if (!click)
            {
                return false;
            }
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 1, true);
            return true;

        case R.id.menu_item_rating2:
            if (!click)
            {
                return false;
            }
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 2, true);
            return true;

        case R.id.menu_item_rating3:
            if (!click)
            {
                return false;
            }
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 3, true);
            return true;

        case R.id.menu_item_rating4:
            if (!click)
            {
                return false;
            }
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 4, true);
            return true;

        case R.id.menu_item_rating5:
            if (!click)
            {
                return false;
            }
            fragment.control.rateSongs(fragment.listView, fragment.selectionMode.getSelectedPositions(), 5, true);
            return true;

        case R.id.menu_item_remove:
            if (click)
            {
                // The index is passed along, but RemoveItemsTask reads the selected positions
                // itself.
                new RemoveItemsTask(this).execute(new Integer[] {
                    Integer.valueOf(index)
                });
                return true;
            } else
            {
                return false;
            }

        case R.id.menu_item_search_same_album:
            // The second argument is 1 for album, 0 for artist and 2 for rating, and each search
            // starts from index.
            new PlaylistSearcher(fragment.activity, 1).search(index);
            return true;

        case R.id.menu_item_search_same_artist:
            new PlaylistSearcher(fragment.activity, 0).search(index);
            return true;

        case R.id.menu_item_search_same_rating:
            new PlaylistSearcher(fragment.activity, 2).search(index);
            return true;

        case R.id.menu_playlist_delete:
            if (click)
            {
                List<Integer> checkedPositions;
                int i;
                int k;
                ArrayList<Integer> al;

                checkedPositions = fragment.selectionMode.getSelectedPositions();
                al = new ArrayList<Integer>();

                // Translate the selected rows into playlist indices, skipping the playback queue.
                // Without any other selection the current playlist is used.
                Iterator<Integer> iterator = checkedPositions.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    i = iterator.next();
                    if (!PlaylistFragment.getNameAt(fragment, i).startsWith("@Q -"))
                    {
                        al.add(fragment.toPlaylistIndex(i));
                    }
                } while (true);

                if (al.size() == 0)
                {
                    al.add(fragment.toPlaylistIndex(-1));
                }

                // Ascending order is needed for the shift below to give correct indices.
                Collections.sort(al);

                // Each index is shifted down by the number of playlists deleted before it.
                k = 0;
                // Example: selected playlists 5, 2 and 7 sort to [2, 5, 7] and become [2, 4, 5].
                // Removing 2 moves 5 to 4, and removing both moves 7 to 5, and DeletePlaylistTask
                // removes them in that order.
                for (Iterator<Integer> iterator1 = al.iterator(); iterator1.hasNext(); k++)
                {
                    Integer integer = iterator1.next();
                    al.set(k, Integer.valueOf(integer.intValue() - k));
                }

                new DeletePlaylistTask(this).execute(new ArrayList[] {
                    al
                });
                return true;
            } else
            {
                return false;
            }

        case R.id.menu_playlist_empty:
        case R.id.menu_queue_empty:
            // Both empty items share one task, and the click flag and the menu item later decide
            // whether the service resumes and which message appears.
            FooRemoteClient.executeTask(new PlaylistEmptyCallback(this, index, click, menuItem));
            return true;

        case R.id.menu_playlist_rename:
            // The click flag decides whether RenamePlaylistCallback sends the rename after
            // selecting the playlist.
            FooRemoteClient.executeTask(new RenamePlaylistCallback(this, index, click));
            return true;

        case R.id.menu_playlist_sort_album:
        case R.id.menu_playlist_sort_artist:
        case R.id.menu_playlist_sort_filename:
        case R.id.menu_playlist_sort_last_played:
        case R.id.menu_playlist_sort_playcount:
        case R.id.menu_playlist_sort_rating:
        case R.id.menu_playlist_sort_title:
        case R.id.menu_playlist_sort_trackno:
            // The menu item id travels as the task argument, and SortPlaylistTask turns it into a
            // sort pattern.
            new SortPlaylistTask(this, index).execute(new Integer[] {
                Integer.valueOf(menuItem.getItemId())
            });
            return true;

        default:
            return false;
        }
    }
}
