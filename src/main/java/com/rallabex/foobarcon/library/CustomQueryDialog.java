/*
 * Builds a dialog for editing a named query of up to three pipe-separated formatting steps.
 * newInstance puts the optional title and query in the fragment arguments and keeps the result
 * listener in a field. onCreateDialog inflates the layout, gives each step box a filterable
 * tag-name dropdown and a picker button, and fills the boxes from the split query. OK and Cancel
 * are handed to QueryEditDialogListener.
 */
package com.rallabex.foobarcon.library;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.FooHttpControl.TagFormat;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.view.AutoComplete;
import com.rallabex.util.dialog.DialogBuilderBase;
import com.rallabex.util.dialog.DialogWrapper;

/**
 * Custom query dialog for folder browser page. Allows for editing multiple title formats to get
 * specific tree
 */
public final class CustomQueryDialog extends DialogFragment
{
	/**
	 * One listener instance, created with this dialog as its owner, serves all three step buttons.
	 */
	private View.OnClickListener buttonClickListener = new QueryEditClickListener(this);
	QueryResultCallback queryListener;
	AutoComplete step1Edit;
	AutoComplete step2Edit;
	AutoComplete step3Edit;
	CheckBox usePlayerQueryCheck;
	EditText titleEdit;

	/**
	 * Create the dialog for a title and query pair
	 * @param args Title and query, both optional
	 * @param listener Listener to apply query
	 * @return dialog instance
	 */
	public static CustomQueryDialog newInstance(final String[] args, final QueryResultCallback listener)
	{
		final CustomQueryDialog dialog = new CustomQueryDialog();

		Bundle bundle = new Bundle();
		if (args != null)
		{
			// A one-element array sets only the title, and elements past the second are ignored.
			if (args.length > 0)
				bundle.putString("title", args[0]);
			if (args.length >= 2)
				bundle.putString("query", args[1]);
		}
		dialog.setArguments(bundle);

		dialog.queryListener = listener;

		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final FragmentActivity activity = getActivity();

		DialogBuilderBase builder = new DialogWrapper(activity).setTitle(R.string.edit_custom_query);

		final View layout = getActivity().getLayoutInflater().inflate(R.layout.custom_query, null);

		usePlayerQueryCheck = (CheckBox) layout.findViewById(R.id.check_use_fb2k);
		// The listener is attached before the initial setChecked below, so it also receives that
		// change when the box ends up checked.
		usePlayerQueryCheck.setOnCheckedChangeListener(new EditVisibilityListener(this, layout));

		titleEdit = (EditText) layout.findViewById(R.id.query_title);
		step1Edit = (AutoComplete) layout.findViewById(R.id.query_step1);
		step2Edit = (AutoComplete) layout.findViewById(R.id.query_step2);
		step3Edit = (AutoComplete) layout.findViewById(R.id.query_step3);

		// adapter for all tag fields
		final SelectableListAdapter fieldAdapter = new SelectableListAdapter<>(getActivity(),
																			   R.layout.simple_dropdown_item_1line, 0, TagFormat.getFieldNames());

		// set up the three query boxes
		step1Edit.setAdapter(fieldAdapter);
		// All three boxes share one adapter over TagFormat's field names.
		step1Edit.enableFiltering();
		step2Edit.setAdapter(fieldAdapter);
		step2Edit.enableFiltering();
		step3Edit.setAdapter(fieldAdapter);
		step3Edit.enableFiltering();

		layout.findViewById(R.id.query_btn1).setOnClickListener(buttonClickListener);
		layout.findViewById(R.id.query_btn2).setOnClickListener(buttonClickListener);
		layout.findViewById(R.id.query_btn3).setOnClickListener(buttonClickListener);

		final String title = getArguments().getString("title");
		// A missing or empty title falls back to the R.string.custom text.
		titleEdit.setText(TextUtils.isEmpty(title)
									  ? getActivity().getString(R.string.custom)
									  : title);

		String query = getArguments().getString("query");
		if (query == null)
			query = "";

		// split takes a regex, so the pipe is escaped. For "%genre%|%artist%|%album%" the boxes
		// get the three parts in order, while an empty query gives one empty part and parts past
		// the third are dropped.
		String[] fields = query.split("\\|");

		if (fields.length > 0)
			step1Edit.setText(fields[0]);

		if (fields.length >= 2)
			step2Edit.setText(fields[1]);

		if (fields.length >= 3)
			step3Edit.setText(fields[2]);

		// When all three boxes end up empty, the player's own query option starts checked;
		// otherwise it starts unchecked.
		if (step1Edit.getText().length() == 0 && step2Edit.getText().length() == 0 && step3Edit.getText().length() == 0)
			usePlayerQueryCheck.setChecked(true);
		else
			usePlayerQueryCheck.setChecked(false);

		Spanned link = Html.fromHtml("<a href='http://wiki.hydrogenaudio.org/index.php?title=Foobar2000:Title_Formatting_Reference'>" +
											 "Foobar2000 formatting" +
											 "</a><br/>");

		TextView view = (TextView) layout.findViewById(R.id.query_help);
		view.setText(link);
		// LinkMovementMethod makes the anchor in the help text clickable.
		view.setMovementMethod(LinkMovementMethod.getInstance());

		return builder.setCustomView(layout)
				.setPositiveText(android.R.string.ok)
				.setNegativeText(android.R.string.cancel)
				.setCallback(new QueryEditDialogListener(this))
				.create();
	}

	/**
	 * Show the tag picker for the given query step view
	 */
	static void showTagPicker(CustomQueryDialog dialog, View view)
	{
		// QueryStepListener receives the chosen entry of R.array.entries_query_step along with the
		// step view it targets.
		new DialogWrapper(dialog.getActivity()).setTitle(R.string.select_tag).setItems(R.array.entries_query_step,
				new QueryStepListener(dialog, view)).create().show();
	}

	static String getQueryStep(EditText text)
	{
		// Leading and trailing whitespace is dropped, so a box holding only spaces yields an empty
		// step.
		return text.getText().toString().trim();
	}
}
