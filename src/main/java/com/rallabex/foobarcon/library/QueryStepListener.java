/*
 * Appends a chosen query step to the step field that belongs to the anchor button. It then closes
 * that field's auto-complete drop-down shortly after.
 */
package com.rallabex.foobarcon.library;

import android.text.TextUtils;
import android.view.View;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.AutoComplete;
import com.rallabex.util.dialog.ChoiceListener;

final class QueryStepListener implements ChoiceListener
{
	QueryStepListener(CustomQueryDialog fragment, View anchor)
	{
		this.fragment = fragment;
		this.anchor = anchor;
	}
	
	@Override
	public final void onSelect(int which)
	{
		String[] optionArray = fragment.getResources().getStringArray(
			R.array.entryvalues_query_step);
		String option = "";
		// An index outside the string array gives an empty option.
		if (which < optionArray.length) option = optionArray[which];
		// Non-empty options are wrapped in percent signs, so artist becomes %artist%.
		if (!TextUtils.isEmpty(option)) option = "%" + option + "%";

		AutoComplete edit = null;
		switch (anchor.getId())
		{
			case R.id.query_btn1 :
				edit = fragment.step1Edit;
				break;
			case R.id.query_btn2 :
				edit = fragment.step2Edit;
				break;
			case R.id.query_btn3 :
				edit = fragment.step3Edit;
				break;
			default :
				break;
		}

		if (edit != null)
		{
			// A space is always added before the option, so x plus %artist% gives x %artist%. The
			// cursor is then moved to the end.
			edit.setText(edit.getText().toString() + " " + option);
			edit.setSelection(edit.getText().length());
			// The drop-down is closed 100 ms later on the view's message queue, after the text
			// change.
			edit.postDelayed(new DismissDropDownRunnable(this, edit), 100);
		}
	}
	
	final CustomQueryDialog fragment;
	final View anchor;
}
