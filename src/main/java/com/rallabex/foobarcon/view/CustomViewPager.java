/*
 * View pager that can switch off swiping and draws the same edge fade as CustomGridView over its
 * pages. When swipeEnabled is false, both touch hooks return false, so the pager neither claims
 * nor handles drags and its pages still get their touches. The fade colors and stops are built
 * once in the constructor from styled attributes and are painted after every dispatchDraw.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rallabex.foobarcon.R;

public class CustomViewPager extends  ViewPager{
	private int gradientMode = 0;
    private int gradientColor = 0x60000000;
    private int[] gradientColors;
    private float[] gradientStops;
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		 float offset = 0.03f;
        if(attrs!=null){
        	TypedArray av = getContext().obtainStyledAttributes(attrs, R.styleable.CustomViewPager, 0, 0);
            this.gradientMode = av.getInt(R.styleable.CustomViewPager_gradientMode, 0);
            this.gradientColor = av.getColor(R.styleable.CustomViewPager_gradientColor, 0x60000000);
            offset = av.getFloat(R.styleable.CustomViewPager_gradientOffset, 0.03f);
            av.recycle();
        }

        //enable gradient effect
        this.gradientColors = new int[]{
                this.gradientColor,
                0x00000000,
                0x00000000,
                this.gradientColor,
        };
        // With the default offset 0.03 on a 1000 px side, the color fades out over the first 30 px
        // and back in over the last 30 px.
        this.gradientStops = new float[]{
                0.0f,
                offset,
                1.0f - offset,
                1.0f
        };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.swipeEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.swipeEnabled) {
			// During a fake drag the pager does not intercept, so events pass on to its children.
			if (this.isFakeDragging()) {
				return false;
			}

			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				// An exception from the base interception is treated as not intercepting, instead
				// of ending the touch dispatch.
				return false;
			}
		}

		return false;
	}

	public final void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Mode 1 is vertical, mode 2 horizontal, and other values draw no fade.
        if(this.gradientMode==1){
            Paint p = new Paint();
            LinearGradient shader = new LinearGradient(0, 0, 0, this.getHeight(),
                    this.gradientColors,
                    this.gradientStops,
                    Shader.TileMode.MIRROR);
            p.setShader(shader);
            canvas.drawPaint(p);
        }else if(this.gradientMode==2){
            Paint p = new Paint();
            LinearGradient shader = new LinearGradient(0, 0, this.getWidth(), 0,
                    this.gradientColors,
                    this.gradientStops,
                    Shader.TileMode.MIRROR);
            p.setShader(shader);
            canvas.drawPaint(p);
        }
    }
}
