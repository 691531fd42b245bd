package com.rallabex.foobarcon.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touch handler for TouchImageView: records where a gesture began and forwards taps, vertical
 * drags and long presses to the view's zoomListener.
 */
final class TouchImageGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final TouchImageView imageView;

    TouchImageGestureListener(TouchImageView imageView)
    {
        this.imageView = imageView;
    }

    /**
     * Both zones are taken from the x coordinate only; y is read but never used. edgeZone uses
     * edgeDivisor and tapThird uses fixed thirds. Example: with width 900 and edgeDivisor 3, x <
     * 300 gives 1, x > 600 gives 2, and anything else gives 0.
     */
    @Override
    public final boolean onDown(MotionEvent e)
    {
        float x = e.getX();
        float y = e.getY();

        int width = imageView.getMeasuredWidth();

        if ((int)x < width / imageView.edgeDivisor)
            imageView.edgeZone = 1;
        else if ((int)x > width - (width / imageView.edgeDivisor))
            imageView.edgeZone = 2;
        else
            imageView.edgeZone = 0;

        if ((int)x < width / 3)
            imageView.tapThird = 1;
        else if ((int)x > width - (width / 3))
            imageView.tapThird = 2;
        else
            imageView.tapThird = 0;

        // Resets the drag latch so each new touch must pass dragThreshold again before
        // onScrollBy fires.
        imageView.gestureActive = false;

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        // Passes the horizontal third (0 centre, 1 left, 2 right) recorded in onDown as the tap
        // quadrant.
        imageView.zoomListener.onSingleTap(imageView.tapThird);

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY)
    {
        // The scroll distance is divided by sensitivity. The first movement only arms the
        // drag; later ones are forwarded as deltas.
        float y = distanceY / imageView.sensitivity;

        // Scrolls that start in the middle zone (edgeZone 0) return false, so the event is left
        // to other handlers.
        if (imageView.edgeZone != 0)
        {
            if (!imageView.gestureActive)
            {
                // With sensitivity 10 and dragThreshold 1, a 10 px step is the smallest
                // that starts the drag.
                if (Math.abs(y) >= imageView.dragThreshold)
                {
                    imageView.zoomListener.onScrollStart();

                    imageView.gestureActive = true;
                }
            }
            else
                imageView.zoomListener.onScrollBy(imageView.edgeZone, y);

            return true;
        }

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
        imageView.zoomListener.onLongPressed();
    }
}
