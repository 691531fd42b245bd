/*
 * Reports a fast rightward fling during a drag to DndListView.onFlingRight, but only when the
 * fling ends in the right third of the floating view's drawing area. Every fling is consumed
 * unless no floating view exists.
 */
package com.rallabex.foobarcon.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DndFlingDetector extends GestureDetector.SimpleOnGestureListener
{
    final DndListView view;

    DndFlingDetector(DndListView view)
    {
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float xVel, float yVel)
    {
        if (view.floatView == null) return false;

        if (xVel > 1000.0f)
        {
            Rect r = view.tempRect;

            view.floatView.getDrawingRect(r);

            // Integer arithmetic: with r.right 300 the threshold is 2 * 300 / 3 = 200.
            if (moveEvent.getX() > 2 * r.right / 3)
                view.onFlingRight();
        }

        return true;
    }
}
