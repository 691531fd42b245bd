/*
 * Image view that routes touches to a gesture detector when a zoom listener is set. As a
 * FloatPredicate, it reports whether an x position falls in its left or right edge bands. When it
 * is registered as an interactive view of CustomSlidingUpPanelLayout, a touch over it blocks panel
 * sliding only where this predicate accepts.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView implements FloatPredicate {

	ImageGestureCallback zoomListener;
	private GestureDetector gestureDetector;
	boolean gestureActive;

	int edgeZone;
	int tapThird;
	int scrollOffset;
	int edgeDivisor;

	private boolean zoomEnabled;

	float sensitivity;
	float dragThreshold;

	public TouchImageView(Context context) {
		super(context);
		this.init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	@Override
	public final boolean accept(float x) {
		if (!this.zoomEnabled){
			return false;
		}
			

		int width = this.getMeasuredWidth();
		int pos = (int) x;

		// Edge bands are width / edgeDivisor wide: a width of 800 with divisor 4 accepts x < 200
		// or x > 600, and with divisor 8 after setSensitivity, x < 100 or x > 700.
		if (pos < width / this.edgeDivisor) {
			return true;
		}

		if (pos > width - width / this.edgeDivisor) {
			return true;
		}
		return false;
	}

	private void init(Context context) {
		this.sensitivity = 5.0f;
		this.dragThreshold = 2.0f;
		this.edgeDivisor = 4;

		// These gesture fields start at zero and are package-visible to other classes in this
		// package.
		this.edgeZone = 0;
		this.tapThird = 0;
		this.scrollOffset = 0;

		this.zoomEnabled = true;
		this.gestureDetector = new GestureDetector(context,
				new TouchImageGestureListener(this));

	}

	public final void setZoomListener(ImageGestureCallback listener) {
		this.zoomListener = listener;
	}
	
	
	// narrows the edge areas and sets a new sensitivity
	public final void setSensitivity(float sensitivity){
		this.edgeDivisor = 8;
		this.sensitivity = sensitivity;
		// dragThreshold is reset to 2 whatever sensitivity is.
		this.dragThreshold = 2.0f;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.zoomEnabled && this.zoomListener != null) {
			// Events go to the detector only while zoomEnabled is set and a listener exists;
			// without a listener, dispatch is unchanged.
			if (this.gestureDetector.onTouchEvent(event)) {
				/*
				 * If the Gesture Detector handles the event, the event
				 * shouldn't propagate any farther.
				 */
				return true;
			}
		}

		/*
		 * Otherwise, just let the event propagate as usual
		 */
		return super.dispatchTouchEvent(event);
	}

}
