/*
 * Scrolls a DndListView one frame at a time while a drag hovers near its top or bottom edge. start
 * posts the scroller, and each run turns the drag depth into a speed through the list's
 * scrollProfile, scales it by the time since the previous frame, adds the result to the list's
 * scrollOffset, asks for layout and posts itself again. The loop ends when the top or bottom is
 * reached, when no child can be measured, or on stop. While it runs, onScroll moves the floating
 * drag window so it stays clear of header and footer rows.
 */
package com.rallabex.foobarcon.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

final class DndAutoScroller implements AbsListView.OnScrollListener, Runnable
{
    final DndListView listView;

    /**
     * 0 scrolls toward the top; any other value scrolls toward the bottom.
     */
    private int direction;
    /**
     * Time base of the current frame, moved forward on each run so that each frame measures only
     * its own elapsed time.
     */
    private long startTime;

    private int pixelDelta;
    private boolean active;
    /**
     * Checked first in run; when set, the loop ends there and marks the scroller inactive.
     */
    private boolean cancelled;

    private float speed;
    private long lastTime;
    private float elapsedTime;

    public DndAutoScroller(DndListView listView)
    {
        this.listView = listView;
        this.active = false;
    }

    public final boolean isActive()
    {
        return this.active;
    }

    public final int getScrollDirection()
    {
        // -1 while inactive, so callers can tell "not scrolling" apart from direction 0.
        return this.active ? direction : -1;
    }

    /**
     * Does nothing while already active, so repeated calls during one drag keep the first
     * direction and time base.
     */
    public final void start(int direction)
    {
        if (!this.active)
        {
            this.cancelled = false;
            this.active = true;
            this.lastTime = SystemClock.uptimeMillis();
            this.startTime = this.lastTime;
            this.direction = direction;
            this.listView.post(this);
        }
    }

    public final void stop()
    {
        // Removing the pending callback ends the frame loop, since each run only continues by
        // posting itself.
        this.listView.removeCallbacks(this);
        this.active = false;
    }

    @Override
    public final void run()
    {
        if (this.cancelled)
        {
            this.active = false;
            return;
        }

        int first = this.listView.getFirstVisiblePosition();
        int last = this.listView.getLastVisiblePosition();
        int count = this.listView.getCount();
        int padTop = this.listView.getPaddingTop();
        int listHeight = this.listView.getHeight() - padTop - this.listView.getPaddingBottom();

        View view;

        if (this.direction == 0)
        {
            view = this.listView.getChildAt(0);

            // Stop when there is no child to measure.
            if (view == null)
            {
                this.active = false;
                return;
            }

            // Top reached: item 0 is the first visible row and its top sits exactly at the top
            // padding, so there is nothing left to scroll.
            if ((first == 0) && (view.getTop() == padTop))
            {
                this.active = false;
                return;
            }

            // The depth of dragY above upScrollBound, relative to upScrollHeight, goes through
            // scrollProfile; a positive speed moves content for an upward scroll.
            this.speed = this.listView.scrollProfile.transform((this.listView.upScrollBound - this.listView.dragY) / this.listView.upScrollHeight);
        }
        else
        {
            // last - first turns the adapter position of the last visible row into its child
            // index.
            view = this.listView.getChildAt(last - first);

            // Stop when there is no child to measure.
            if (view == null)
            {
                this.active = false;
                return;
            }

            // The pre-decrement makes count the last adapter index. The bottom is reached when
            // that item is visible and its bottom lies within the padded height.
            if ((last == --count) && (view.getBottom() <= (listHeight + padTop)))
            {
                this.active = false;
                return;
            }

            // Negated so that scrolling toward the bottom gives a negative speed and a negative
            // offset change.
            this.speed = -this.listView.scrollProfile.transform((this.listView.dragY - this.listView.downScrollBound) / this.listView.downScrollHeight);
        }

        this.elapsedTime = SystemClock.uptimeMillis() - this.startTime;

        // Speed is per millisecond of elapsed time: 0.5 at 16 ms gives Math.round(8.0) = 8 pixels
        // for this frame.
        this.pixelDelta = Math.round(this.speed * this.elapsedTime);

        // Offsets add up across frames in the list's scrollOffset; requestLayout asks the list to
        // lay out again with the new total.
        this.listView.scrollOffset += this.pixelDelta;

        this.listView.requestLayout();

        // Moving the base by exactly the elapsed time keeps the total scroll independent of how
        // often frames run.
        this.startTime += this.elapsedTime;

        // Reposting keeps the loop going until one of the stop cases above or stop removes it.
        this.listView.post(this);
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total)
    {
        // Only acts while auto-scrolling and while rows are visible, since the child lookups below
        // need attached children.
        if (!this.active || (visible == 0)) return;

        // lastItem is the position of the first footer row; headerPos is the last header position,
        // or -1 with no headers, so the header branch is then never taken.
        int lastItem = this.listView.getCount() - this.listView.getFooterViewsCount();
        int headerPos = this.listView.getHeaderViewsCount() - 1;

        // When scrolling over the header or footer, keep the floating view clear of it.
        if (first <= headerPos)
        {
            // boundLine is the floating view's top edge; when the last header's bottom is at or
            // above it, the window stays where it is.
            int boundLine = this.listView.floatViewMidY - this.listView.floatViewHalfHeight;
            if ((this.listView.getChildAt(headerPos - first)).getBottom() <= boundLine) return;

            View headerSeparator = this.listView.getChildAt(headerPos - first);
            // Places the window's top at the header's bottom, then recomputes floatViewMidY in
            // list coordinates by removing windowYOffset.
            this.listView.windowParams.y = headerSeparator.getBottom() + this.listView.windowYOffset;
            this.listView.floatViewMidY = this.listView.windowParams.y + this.listView.floatViewHalfHeight - this.listView.windowYOffset;
            this.listView.windowManager.updateViewLayout(this.listView.floatView, this.listView.windowParams);
        }
        else if ((first + visible) > lastItem)
        {
            // boundLine is the floating view's bottom edge; when the first footer's top is at or
            // below it, nothing moves.
            int boundLine = this.listView.floatViewMidY + this.listView.floatViewHalfHeight;
            if ((this.listView.getChildAt(lastItem - first)).getTop() >= boundLine) return;

            View footerSeparator = this.listView.getChildAt(lastItem - first);
            // Places the window so the floating view's bottom meets the footer's top, then updates
            // floatViewMidY to match.
            this.listView.windowParams.y = footerSeparator.getTop() + this.listView.windowYOffset - this.listView.floatViewHeight;
            this.listView.floatViewMidY = this.listView.windowParams.y + this.listView.floatViewHalfHeight - this.listView.windowYOffset;
            this.listView.windowManager.updateViewLayout(this.listView.floatView, this.listView.windowParams);
        }
    }

    /**
     * Changes of scroll state need no handling; only positions matter here.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
