package com.rallabex.foobarcon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are dragged to a new place by their handle (R.id.drag). The dragged row
 * floats in a window of its own under the finger, the list scrolls while it is held in the top or
 * bottom third, and on release the move listener gets the move. Nothing is dragged until a move
 * listener is set.
 */
public class DndListView extends ListView
{
    /**
     * Non-null exactly while a drag is on; onTouchEvent and adjustItem test it.
     */
    View floatView;
    int floatViewHeight;
    int floatViewHalfHeight;
    // Middle of the floating view, in list coordinates.
    int floatViewMidY;

    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    // Screen y of the list's top, so windowParams.y minus it is a list coordinate.
    int windowYOffset;

    int dragY;
    float upScrollBound;
    float downScrollBound;
    float upScrollHeight;
    float downScrollHeight;
    // Pixels per millisecond at the very edge.
    float maxScrollSpeed = 0.5f;
    FloatTransform scrollProfile = new DndScaleFactor(this);
    // Added up by DndAutoScroller and scrolled away at the next layout.
    int scrollOffset;

    final Rect tempRect = new Rect();

    private final DndAutoScroller autoScroller;
    private DndMoveListener moveListener;
    private DndHeaderAdapter dndAdapter;
    private GestureDetector flingDetector;

    // List positions (headers included) of the dragged row and of where it would drop.
    private int srcPos;
    private int expPos;
    // Distance from the dragged row's top to the finger.
    private int dragPointY;

    public DndListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.autoScroller = new DndAutoScroller(this);
        setOnScrollListener(this.autoScroller);
    }

    public final void setDndMoveListener(DndMoveListener listener)
    {
        this.moveListener = listener;
    }

    /**
     * Each row is wrapped, so a drag can hide it or open a gap at it.
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        this.dndAdapter = (adapter == null) ? null : new DndHeaderAdapter(this, adapter);
        super.setAdapter(this.dndAdapter);
    }

    /**
     * Returns the adapter that was set, not the wrapper.
     */
    @Override
    public ListAdapter getAdapter()
    {
        return (this.dndAdapter == null) ? super.getAdapter() : this.dndAdapter.getWrappedAdapter();
    }

    /**
     * Hands the size on as a size change does: the fast scroller (just turned on again) and the
     * scroll bounds of a drag measure the list as it is.
     */
    public final void dispatchSizeChanged(int w, int h, int oldw, int oldh)
    {
        onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Top and bottom thirds: for a list 900 px high it scrolls up while the finger is above
        // 300 and down while below 600.
        this.upScrollHeight = h / 3f;
        this.downScrollHeight = h / 3f;
        this.upScrollBound = this.upScrollHeight;
        this.downScrollBound = h - this.downScrollHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Taking the down here also sends it, and the rest of the gesture, to onTouchEvent, so the
        // fling detector sees the whole gesture.
        if (this.moveListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev))
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (this.floatView == null)
            return super.onTouchEvent(ev);

        this.flingDetector.onTouchEvent(ev);

        // A fling may have ended the drag already.
        if (this.floatView == null)
            return true;

        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) ev.getY());
                break;
            // Up drops the item where the gap is; cancel puts it back.
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        // Every event of a drag is consumed, so the list neither scrolls nor clicks under it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        if (this.scrollOffset != 0)
        {
            // A positive offset moves the rows down.
            int offset = this.scrollOffset;
            this.scrollOffset = 0;
            scrollListBy(-offset);
            // Rows moved under the floating view, so the drop place is worked out again.
            if (this.floatView != null)
                updateDropPosition();
        }
    }

    /**
     * A fast fling to the right puts the item back where it was.
     */
    final void onFlingRight()
    {
        stopDrag(false);
    }

    /**
     * Lays out one wrapped row for the drag: the dragged row is hidden (it keeps its place while it
     * would drop there) and the row at the drop place gets a gap the height of the dragged row, on
     * the side the item comes to. With no drag every row shows as it is. Headers and footers are
     * left alone.
     */
    final void adjustItem(int position, View item)
    {
        if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount())
            return;

        int visibility = View.VISIBLE;
        int gapTop = 0;
        int gapBottom = 0;

        if (this.floatView != null)
        {
            // INVISIBLE keeps the row's space while it would drop back in place; elsewhere the gap
            // at expPos takes that space.
            if (position == this.srcPos)
                visibility = (this.expPos == this.srcPos) ? View.INVISIBLE : View.GONE;
            else if (position == this.expPos)
            {
                // The gap goes on the side the item lands: dragged from 5 to 2 it opens above row
                // 2, from 2 to 5 below row 5.
                if (this.expPos < this.srcPos)
                    gapTop = this.floatViewHeight;
                else
                    gapBottom = this.floatViewHeight;
            }
        }

        ((ViewGroup) item).getChildAt(0).setVisibility(visibility);
        // Padding is set every time, so a recycled wrapper loses an old gap.
        item.setPadding(0, gapTop, 0, gapBottom);
    }

    /**
     * Starts a drag when the touch is on the handle of a row; the row's picture becomes the
     * floating view.
     */
    private boolean startDrag(MotionEvent ev)
    {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);

        if (position == INVALID_POSITION || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount())
            return false;

        View item = getChildAt(position - getFirstVisiblePosition());
        // The handle is the row's tag, a View or null; a row without one can't be dragged.
        View handle = (View) item.getTag();

        if (handle == null || handle.getVisibility() != View.VISIBLE)
            return false;

        handle.getDrawingRect(this.tempRect);
        offsetDescendantRectToMyCoords(handle, this.tempRect);

        if (!this.tempRect.contains(x, y))
            return false;

        // A still picture of the row, 4 bytes a pixel: a 1080 × 150 row takes 648,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);

        this.srcPos = position;
        this.expPos = position;
        this.floatViewHeight = item.getHeight();
        this.floatViewHalfHeight = this.floatViewHeight / 2;
        this.dragPointY = y - item.getTop();
        // The list's top on the screen: a touch at y 350, raw y 550, gives 200.
        this.windowYOffset = (int) ev.getRawY() - y;

        this.windowParams = new WindowManager.LayoutParams();
        this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.windowParams.x = (int) ev.getRawX() - x;
        this.windowParams.width = item.getWidth();
        this.windowParams.height = this.floatViewHeight;
        // Touches pass through to the list below, and the window may go past the screen edges.
        this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.windowParams.format = PixelFormat.TRANSLUCENT;
        this.windowParams.windowAnimations = 0;

        this.floatView = image;
        // Placed before the window is added, so it first shows under the finger.
        placeFloatView(y);
        this.windowManager.addView(this.floatView, this.windowParams);

        this.flingDetector = new GestureDetector(getContext(), new DndFlingDetector(this));
        // The parents (pager, sliding panel) must not take the gesture over.
        getParent().requestDisallowInterceptTouchEvent(true);
        adjustVisibleItems();
        return true;
    }

    private void placeFloatView(int y)
    {
        this.dragY = y;
        // With dragPointY 40 and windowYOffset 200, y 350 puts the window at 510; a 100 px row's
        // middle is then 360 in list coordinates.
        this.windowParams.y = y - this.dragPointY + this.windowYOffset;
        this.floatViewMidY = this.windowParams.y + this.floatViewHalfHeight - this.windowYOffset;
    }

    private void dragTo(int y)
    {
        placeFloatView(y);
        this.windowManager.updateViewLayout(this.floatView, this.windowParams);
        updateDropPosition();

        // The finger, not the floating view, decides the scrolling; 0 asks for upward, 1 for
        // downward.
        if (this.dragY < this.upScrollBound)
            this.autoScroller.start(0);
        else if (this.dragY > this.downScrollBound)
            this.autoScroller.start(1);
        else
            this.autoScroller.stop();
    }

    /**
     * The item drops after every other row whose middle is above the floating view's middle.
     */
    private void updateDropPosition()
    {
        int headers = getHeaderViewsCount();
        int first = getFirstVisiblePosition();
        int last = getCount() - getFooterViewsCount() - 1;

        // Rows scrolled off the top are all above; the dragged row is not counted.
        int above = Math.max(first - headers, 0) - ((this.srcPos < first) ? 1 : 0);

        for (int i = 0; i < getChildCount(); i++)
        {
            int position = first + i;

            if (position < headers || position > last || position == this.srcPos)
                continue;

            View item = getChildAt(i);
            int top = item.getTop() + item.getPaddingTop();
            // Padding is left out, so a gap doesn't move a row's middle and the drop place doesn't
            // flip back and forth.
            int bottom = item.getBottom() - item.getPaddingBottom();

            if ((top + bottom) / 2 < this.floatViewMidY)
                above++;
        }

        if (headers + above != this.expPos)
        {
            this.expPos = headers + above;
            adjustVisibleItems();
        }
    }

    private void adjustVisibleItems()
    {
        int first = getFirstVisiblePosition();

        for (int i = 0; i < getChildCount(); i++)
            adjustItem(first + i, getChildAt(i));
    }

    /**
     * Ends the drag; a drop at another place goes to the move listener in adapter positions.
     */
    private void stopDrag(boolean drop)
    {
        this.autoScroller.stop();
        this.windowManager.removeView(this.floatView);
        this.floatView = null;
        // Every visible row is restored before the listener changes the data.
        adjustVisibleItems();

        if (drop && this.expPos != this.srcPos)
            this.moveListener.onMove(this.srcPos - getHeaderViewsCount(), this.expPos - getHeaderViewsCount());
    }
}
