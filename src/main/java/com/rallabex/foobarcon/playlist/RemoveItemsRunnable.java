/*
 * Runnable given to the undo snackbar after tracks are removed; running it refreshes the fragment
 * list when idle.
 */
package com.rallabex.foobarcon.playlist;

final class RemoveItemsRunnable
    implements Runnable
{
    final RemoveItemsTask owner;

    RemoveItemsRunnable(RemoveItemsTask removeitemstask)
    {
        owner = removeitemstask;
    }

    @Override
    public final void run()
    {
        owner.owner.fragment.refreshIfIdle();
    }
}
