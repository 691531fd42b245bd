/*
 * Image button that installs a ButtonTouchListener in each constructor, so its state drawable
 * plays a transition when a touch ends.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyButton extends ImageButton {
	
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.setupTouchListener();
	}
	
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle); 
		this.setupTouchListener();		
	}

	@Override
	protected void drawableStateChanged() {
		// Adds nothing to the base behavior.
		super.drawableStateChanged();
	}
	
	private void setupTouchListener(){
		this.setOnTouchListener(new ButtonTouchListener(this));
	}

}
