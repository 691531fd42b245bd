/*
 * Receives image gestures: scroll start, scroll steps per side, taps by quadrant and long presses.
 */
package com.rallabex.foobarcon.view;

public interface ImageGestureCallback
{
    void onScrollStart();
    void onScrollBy(int side, float factor);
    void onSingleTap(int quadrant);
    void onLongPressed();
}
