/*
 * Rating bar that records whether a finger is currently on it and exposes that through isTouching.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class MyRatingBar extends RatingBar{

	private boolean touching;
	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRatingBar(Context context) {
		super(context);
	}

	public final boolean isTouching(){
		return this.touching;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // touching is true from ACTION_DOWN until up, cancel or outside; moves and other actions
        // leave it unchanged.
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            this.touching = true;
	            break;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_OUTSIDE:
	        	this.touching = false;
	        	break;
	        default:
        }
        // Every event still reaches the base bar, so the tracking never changes how ratings
        // respond.
        return super.onTouchEvent(event);
    }

}
