/*
 * ShortCutView is a compound row inflated from a layout, holding a title text and an edit button,
 * both clicked through this view. A click on the edit button goes to the listener's
 * onShortCutLongClick, and any other click to onShortCutClick; with no listener, clicks do
 * nothing. setEnabled follows the flag for the title, but keeps the edit button enabled whenever a
 * listener is set.
 */
package com.rallabex.foobarcon.nowplaying;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

public class ShortCutView extends LinearLayout implements View.OnClickListener {

	private TextView titleText;
	private ImageButton editButton;
	private ShortCutClickListener actionListener;

	@TargetApi(21)
	public ShortCutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	@TargetApi(11)
	public ShortCutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ShortCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShortCutView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflating into this view must come before the lookups, since both children come from
		// this layout.
		inflate(context, R.layout.view_shortcut, this);
		titleText = (TextView) findViewById(R.id.btn_shortcut);
		editButton = (ImageButton) findViewById(R.id.btn_edit);
		titleText.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == editButton) {
			if (actionListener != null) {
				actionListener.onShortCutLongClick(this);
			}
		} else {
			if (actionListener != null) {
				actionListener.onShortCutClick(this);
			}
		}
	}

	public final void setActionListener(ShortCutClickListener actionListener) {
		this.actionListener = actionListener;
	}

	public final void setTitle(String text) {
		titleText.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleText.setEnabled(enabled);
		// The edit button stays enabled while a listener is set, even when the view is disabled.
		editButton.setEnabled(actionListener != null || enabled);
	}
}
