package com.rallabex.foobarcon.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.core.view.MotionEventCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.rallabex.foobarcon.R;
import com.rallabex.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sliding panel that keeps touches on registered views from moving the panel
 * and hides the toolbar while the panel is expanded.
 */
public class CustomSlidingUpPanelLayout extends SlidingUpPanelLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private boolean touchBlocked;

	boolean collapseWhenHidden;
	boolean toolbarHiding;

	// views whose touches disable panel sliding
	private List<View> interactiveViews = new ArrayList<View>();

	/**
	 * Stored rather than passed on; super always gets the SlidingPanelListener added in
	 * onAttachedToWindow.
	 */
	PanelSlideListener panelSlideListener;

	public CustomSlidingUpPanelLayout(Context context) {
		super(context);
	}

	public CustomSlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSlidingUpPanelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置面板滑动监听器
	 * 
	 * @param l
	 */
	@Override
	public final void setPanelSlideListener(PanelSlideListener l){
		this.panelSlideListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When attached already expanded, the listener gets a delayed first slide event and the
		// toolbar is hidden.
		if (this.isPanelExpanded()) {
			if (this.panelSlideListener != null) {
				/*
				 * Force the slide listener to emit the initial sliding event if
				 * the panel is expanded
				 */
				this.postDelayed(new SlidingPanelRunnable(this), 100);
			}

			// only hide the action bar one time
			if (!this.toolbarHiding) {
				this.hideActionBar();
			}
		}
		
		// add own panel slider
		super.setPanelSlideListener(new SlidingPanelListener(this));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// The listener removes itself so this runs once; the removal method was renamed at API 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// give the layout some time to finish itself
		this.postDelayed(new SlidingPanelHideTask(this), 300);
	}

	/**
	 * Hide the action bar
	 */
	final void hideActionBar() {
		// toolbarHiding keeps the hide animation from being queued twice; showActionBar clears it.
		if (this.toolbarHiding) {
			return;
		}
		// Lock out hiding more than one time
		this.toolbarHiding = true;

		final View toolbar = this.getToolbar();

		toolbar.postDelayed(new PanelTranslateOutTask(this, toolbar), 1);

	}

	/**
	 * Show the action bar again if it was hidden
	 */
	final void showActionBar() {
		if (this.toolbarHiding) {
			this.toolbarHiding = false;

			final View toolbar = this.getToolbar();

			toolbar.postDelayed(new PanelTranslateInTask(this, toolbar), 1);
		}
	}

	final View getToolbar() {
		// Assumes the context is an AppCompatActivity with a view whose id is toolbar.
		AppCompatActivity activity = ((AppCompatActivity) getContext());
		return activity.findViewById(R.id.toolbar);
	}

	// ~~~~~~~~~~~~~~~~
	// INSTANCE STATE
	// ~~~~~~~~~~~~~~~~

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		// The toolbar is saved as hidden whenever the panel was expanded at save time.
		bundle.putBoolean("actionBarHidden", this.isPanelExpanded());
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// check if we come from restored state
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// restore the visibility flag
			if (bundle.getBoolean("actionBarHidden")) {
				this.hideActionBar();
			}
			// Only the inner state goes to super, which expects the state it saved itself.
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	// ~~~~~~~~~~~~~~~~
	// TOUCH INTERCEPT
	// ~~~~~~~~~~~~~~~~

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		float x = event.getX();
		float y = event.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			if (this.isEnabled()) {
				// touches on the action bar are never blocked
				final boolean actionBar = y <= ThemeUtils.getActionBarSize(getContext());
				if (!actionBar && isPointInsideInteractiveView(x, y)) {
					// The panel stays disabled until this gesture ends; touchBlocked marks that
					// this code disabled it.
					this.setPanelEnabled(false);
					this.touchBlocked = true;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			// Re-enables only a panel this code disabled, not one disabled elsewhere.
			if (!this.isEnabled() && this.touchBlocked) {
				this.touchBlocked = false;
				this.setPanelEnabled(true);
			}
			break;
		default:
			break;
		}

		// Any exception from the library intercept is swallowed and the event is not intercepted.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	// 判断当前触摸在不在指定区域
	private boolean isPointInsideInteractiveView(float pX, float pY) {
		// The event coordinates are local to this layout: the views' screen bounds are taken
		// relative to its own screen location.
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		for (final View v : this.interactiveViews) {
			if (v != null && v.getVisibility() == View.VISIBLE) {
				// get screen location of interactive view
				int[] l = new int[2];
				v.getLocationOnScreen(l);

				int x = l[0] - origin[0];
				int y = l[1] - origin[1];
				int w = v.getWidth();
				int h = v.getHeight();

				// inside the view bounds
				final boolean pointInViewBounds = pX > x && pX < x + w && pY > y
						&& pY < y + h;
				if (pointInViewBounds) {
					// A FloatPredicate view blocks only where accept(x) is true, such as a
					// TouchImageView's edge strips.
					if (v instanceof FloatPredicate) {
						if (((FloatPredicate) v).accept(pX)) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Registers a view whose touches are kept from sliding the panel
	 * 
	 * @param view
	 */
	public final void addInteractiveView(View view) {
		if (view != null) {
			// Duplicates and null are ignored.
			if (!this.interactiveViews.contains(view)) {
				this.interactiveViews.add(view);
			}
		}
	}

	public final void removeInteractiveView(View view) {
		this.interactiveViews.remove(view);
	}

	public final void clearInteractiveViews() {
		this.interactiveViews.clear();
	}

	public final boolean isPanelExpanded() {
		return getPanelState() == PanelState.EXPANDED;
	}

	/**
	 * Enables or disables the panel; disabling an already disabled panel
	 * clears the touch block.
	 * 
	 * @param enabled
	 */
	public final void setPanelEnabled(boolean enabled) {
		// Disabling an already disabled panel also clears touchBlocked, so the next up event does
		// not re-enable it.
		if (!enabled && !this.isEnabled()) {
			this.touchBlocked = false;
		}
		this.setEnabled(enabled);
	}

	public final boolean isPanelHidden() {
		return getPanelState() == PanelState.HIDDEN;
	}

}
