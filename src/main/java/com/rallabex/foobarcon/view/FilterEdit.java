/*
 * Collapsible query bar with a clear button, used for filtering a list. init inflates the bar,
 * wires the clear button to a FilterEditClearListener and starts closed. setFilterListener stores
 * the listener, empties the field and attaches a FilterEditTextWatcher. setOpen either shows the
 * bar with focus and the keyboard, or hides it, hiding the keyboard and clearing the query;
 * filterVisible records which.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

/**
 * @name FilterEdit
 * @function Edit view used for filtering a list
 */
public class FilterEdit extends FrameLayout {

	private boolean filterVisible;
	private boolean keyboardShown;
	private Context context;

	private View container;
	AbsListView listView;

	public FilterEdit(Context context) {
		super(context);
		this.init(context);

	}

	public FilterEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public FilterEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a child at the end of init, after setOpen(false)
		// has already hidden it and emptied the field.
		this.container = inflater.inflate(R.layout.filter_edit, null);
		// query edit
		this.editText = (EditText) container.findViewById(R.id.editFilter);

		// clear button
		this.clearButton = (ImageButton) container.findViewById(R.id.btnClear);
		this.clearButton.setOnClickListener(new FilterEditClearListener(this));

		this.setOpen(false);
		this.addView(container);
	}

	/**
	 * Package-visible, so classes in this package such as the clear listener and the text watcher
	 * can read them.
	 */
	Filter.FilterListener filterListener;
	ImageButton clearButton;
	EditText editText;

	public final void setFilterListener(
			Filter.FilterListener listener) {
		this.filterListener = listener;
		// The field is cleared before the watcher is added, so the new watcher is not called for
		// this reset.
		this.editText.setText(null);
		this.editText.addTextChangedListener(new FilterEditTextWatcher(this));
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the field and the button change; the frame's own enabled flag is left as it was.
		this.editText.setEnabled(enabled);
		this.clearButton.setEnabled(enabled);
	}

	public final void setOpen(boolean visible) {
		if (visible) {
			this.filterVisible = true;
			this.container.setVisibility(VISIBLE);
			this.editText.requestFocus();
			Utils.showKeyboard(this.context, this.editText);
		} else {
			this.filterVisible = false;
			Utils.hideKeyboard(this.context, this.editText);
			this.editText.setText("");
			this.container.setVisibility(GONE);
		}
	}

	public final void setKeyboardVisible(boolean shown) {
		// Acts only while open and on a real change: a shown keyboard hides the bar, and a hidden
		// one brings it back.
		if (this.filterVisible && this.keyboardShown != shown) {
			this.keyboardShown = shown;
			if (this.keyboardShown) {
				this.container.setVisibility(GONE);
				Utils.hideKeyboard(this.context, this.editText);
			} else {
				this.container.setVisibility(VISIBLE);
			}
		}
	}

	public final boolean isOpen() {
		return this.filterVisible;
	}

	public final String getQuery() {
		return this.editText.getText().toString();
	}

	public final void setQuery(CharSequence text) {
		this.editText.setText(text);
	}

	public final void toggle() {
		this.setOpen(!this.filterVisible);
	}

	public final void setListView(AbsListView v) {
		this.listView = v;
	}

}
