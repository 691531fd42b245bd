/*
 * Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout (com.sothree.slidinguppanel), with its
 * PanelState, PanelSlideListener and SimplePanelSlideListener. The first child is the main
 * content, laid out above the panel; the second child is the panel, which collapses to its panel
 * height at the bottom, expands over the content, hides below the bottom edge, and reports its
 * slides and state changes. The panel height comes from the layout's umanoPanelHeight attribute
 * (res/values/attrs_outside.xml), 68dp when not given. Dragging starts on the drag view (the
 * panel's view with the id ResourceIds.dragViewId, else the whole panel) and is handed on to
 * AndroidX's ViewDragHelper. Only the members the app calls.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.rallabex.foobarcon.R;
import com.sothree.slidinguppanel.res.ResourceIds;

/**
 * Unlike the library, this stub draws no shadow above the panel and no fade colour over the main
 * content as the panel expands; only the child views themselves are drawn.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Unlike the library, which also has an ANCHORED state for a panel resting at an anchor point
     * partway up, the panel here only comes to rest expanded, collapsed or hidden, so this stub
     * never calls onPanelAnchored.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
        }

        @Override
        public void onPanelExpanded(View panel) {
        }

        @Override
        public void onPanelAnchored(View panel) {
        }

        @Override
        public void onPanelHidden(View panel) {
        }
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private int panelHeight;
    private View mainView;
    private View slideableView;
    private View dragView;
    private PanelState slideState = PanelState.COLLAPSED;
    // 0 collapsed, 1 expanded, below 0 on the way to hidden
    private float slideOffset;
    private int slideRange;
    private boolean firstLayout = true;
    private boolean unableToDrag;
    private float initialMotionX;
    private float initialMotionY;
    private PanelSlideListener panelSlideListener;
    private final ViewDragHelper dragHelper;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = ta.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
                (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f));
        ta.recycle();
        // The library also gives the drag helper a minimum fling velocity of its own (a few
        // hundred dp per second); this stub keeps ViewDragHelper's default, so slower flings count
        // here.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        // The library takes the drag view's id from the layout's umanoDragView attribute; this
        // stub looks up one fixed id in every layout and otherwise drags by the whole panel.
        dragView = slideableView.findViewById(ResourceIds.dragViewId);
        if (dragView == null) {
            dragView = slideableView;
        }
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int val) {
        panelHeight = val;
        requestLayout();
    }

    public PanelState getPanelState() {
        return slideState;
    }

    /**
     * Moves the panel to the state, sliding it there once the layout has been done.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        if (firstLayout || slideableView == null) {
            slideState = state;
            requestLayout();
            return;
        }
        int top;
        if (state == PanelState.EXPANDED) {
            top = computePanelTopPosition(1f);
        } else if (state == PanelState.COLLAPSED) {
            top = computePanelTopPosition(0f);
        } else {
            top = computePanelTopPosition(0f) + panelHeight;
        }
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // already there (a slide still running is stopped): no slide, just the state
            setPanelStateInternal(state);
        }
    }

    private void setPanelStateInternal(PanelState state) {
        if (slideState == state) {
            return;
        }
        PanelState oldState = slideState;
        slideState = state;
        if (oldState == PanelState.HIDDEN || state == PanelState.HIDDEN) {
            // the main content gives the panel's room back, or takes it again
            requestLayout();
        }
        if (panelSlideListener == null) {
            return;
        }
        if (state == PanelState.EXPANDED) {
            panelSlideListener.onPanelExpanded(slideableView);
        } else if (state == PanelState.COLLAPSED) {
            panelSlideListener.onPanelCollapsed(slideableView);
        } else if (state == PanelState.HIDDEN) {
            panelSlideListener.onPanelHidden(slideableView);
        }
    }

    private int computePanelTopPosition(float offset) {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    private float computeSlideOffset(int topPosition) {
        return (float) (computePanelTopPosition(0f) - topPosition) / slideRange;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int height = layoutHeight;
            if (child == mainView && slideState != PanelState.HIDDEN) {
                height -= panelHeight;
            }
            int childWidthSpec = lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.width == LayoutParams.MATCH_PARENT ? layoutWidth : lp.width, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (child == mainView || lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == slideableView) {
                slideRange = child.getMeasuredHeight() - panelHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            slideOffset = slideState == PanelState.EXPANDED ? 1f : 0f;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getPaddingTop();
            if (child == slideableView) {
                top = slideState == PanelState.HIDDEN ? computePanelTopPosition(0f) + panelHeight
                        : computePanelTopPosition(slideOffset);
            }
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!isEnabled() || (unableToDrag && action != MotionEvent.ACTION_DOWN)) {
            dragHelper.cancel();
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            unableToDrag = false;
            initialMotionX = x;
            initialMotionY = y;
            if (!isUnder(dragView, x, y)) {
                dragHelper.cancel();
                unableToDrag = true;
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float adx = Math.abs(x - initialMotionX);
            float ady = Math.abs(y - initialMotionY);
            // a sideways move belongs to the views inside
            if (adx > dragHelper.getTouchSlop() && adx > ady) {
                dragHelper.cancel();
                unableToDrag = true;
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    private boolean isUnder(View view, float x, float y) {
        if (view == null || slideState == PanelState.HIDDEN) {
            return false;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + (int) x;
        int screenY = parentLocation[1] + (int) y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putString("slideState", (slideState == PanelState.DRAGGING ? PanelState.COLLAPSED : slideState).name());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        slideState = PanelState.valueOf(bundle.getString("slideState"));
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !unableToDrag && child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            slideOffset = computeSlideOffset(slideableView.getTop());
            if (slideOffset >= 1f) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (slideOffset >= 0f) {
                setPanelStateInternal(PanelState.COLLAPSED);
            } else {
                slideOffset = 0f;
                setPanelStateInternal(PanelState.HIDDEN);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (slideState == PanelState.HIDDEN) {
                // the main content makes room for the panel again
                requestLayout();
            }
            slideState = PanelState.DRAGGING;
            slideOffset = computeSlideOffset(top);
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(slideableView, slideOffset);
            }
            invalidate();
        }

        /**
         * With no anchor point, a release here settles only at the expanded or collapsed end,
         * never hidden; a downward fling collapses even from near the top.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // a fling goes its way, otherwise the nearer end
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset >= 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTopPosition(expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int collapsedTop = computePanelTopPosition(0f);
            int expandedTop = computePanelTopPosition(1f);
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
