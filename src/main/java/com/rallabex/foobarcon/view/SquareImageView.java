/*
 * Image view measured as a square whose side follows its measured width.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView{
	
	private int measureAxis = MeasureAxis.WIDTH;
	private int squareSize = 1;

	public SquareImageView(Context context) {
		super(context);
	}
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SquareImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// measureAxis is fixed at WIDTH here, so the height branch is not taken.
		int newSize = measureAxis == MeasureAxis.WIDTH ? getMeasuredWidth() : getMeasuredHeight();
		
		// squareSize starts at 1 and only grows: measured widths of 300 and then 200 both yield a
		// 300 by 300 view.
		if(newSize>this.squareSize){
			this.squareSize = newSize;			
		}
		setMeasuredDimension(this.squareSize, this.squareSize);
	}
}
