/*
 * Grid that can draw an edge fade over its items and fans scroll events out to several listeners.
 * The constructor builds the fade from styled attributes and registers the grid itself with the
 * base class as its scroll listener. After that, setOnScrollListener only appends to a list, and
 * onScroll and onScrollStateChanged forward each event to every entry in order. attachQuickReturn
 * swaps one quick-return header listener in and out of that list.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.rallabex.foobarcon.R;
import com.rallabex.view.GridViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加定制渐变效果
 */
public class CustomGridView extends GridViewCompat implements QuickReturnHost {
	
	private List<OnScrollListener> scrollListeners;
	private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturn;

	
	private int gradientMode = 0;
	private int gradientColor = 0x60000000;
	private int[] gradientColors;
	private float[] gradientStops;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float offset = 0.03f;
		if (attrs != null) {
			TypedArray av = getContext().obtainStyledAttributes(attrs,
					R.styleable.CustomGridView, 0, 0);
			gradientMode = av.getInt(R.styleable.CustomGridView_gradientMode, 0);
			gradientColor = av.getColor(R.styleable.CustomGridView_gradientColor, 0x60000000);
			offset = av.getFloat(R.styleable.CustomGridView_gradientOffset, 0.03f);
			av.recycle();
		}

		// enable gradient effect
		gradientColors = new int[] { gradientColor, 0x00000000, 0x00000000,
				gradientColor };
		// The color sits at both ends and fades to transparent inside: with offset 0.03 and a
		// height of 1000 px, the fade covers 0 to 30 px and 970 to 1000 px.
		gradientStops = new float[] { 0.0f, offset, 1.0f - offset, 1.0f };

		// Only the base setter is called here; the overridden one below would just add the grid to
		// its own list.
		super.setOnScrollListener(this);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Mode 1 fades top and bottom, mode 2 left and right, and any other value draws nothing;
		// painting after dispatchDraw puts the fade over the items.
		if (gradientMode == 1) {
			Paint p = new Paint();
			LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(),
					gradientColors, gradientStops, Shader.TileMode.MIRROR);
			p.setShader(shader);
			canvas.drawPaint(p);
		} else if (gradientMode == 2) {
			Paint p = new Paint();
			LinearGradient shader = new LinearGradient(0, 0, getWidth(), 0,
					gradientColors, gradientStops, Shader.TileMode.MIRROR);
			p.setShader(shader);
			canvas.drawPaint(p);
		}
	}

	@Override
	 public final void detachQuickReturn() {
		attachQuickReturn(null, 0);
	}

	@Override
	public final void attachQuickReturn(View headerView, int extraOffset) {
		if (scrollListeners == null) {
			scrollListeners = new ArrayList<OnScrollListener>();
		}
		// Drops the previous quick-return listener so that a repeat attach replaces it rather than
		// adding a second one; a null header leaves none.
		if (quickReturn != null)
			this.scrollListeners.remove(quickReturn);
		if (headerView != null) {
			quickReturn = new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener(
					com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType.HEADER, headerView, -extraOffset);
			quickReturn.setCanSlideInIdleScrollState(true);
			setOnScrollListener(quickReturn);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListeners == null)
			return;

		for (OnScrollListener d : scrollListeners) {
			d.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListeners == null)
			return;

		for (OnScrollListener d : scrollListeners) {
			d.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if(scrollListeners == null)
			scrollListeners = new ArrayList<OnScrollListener>();
		scrollListeners.add(l);
	}
}
