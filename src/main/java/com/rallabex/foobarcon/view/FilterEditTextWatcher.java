/*
 * Reacts to each text change in the filter field. The clear button shows only while the text is
 * non-empty, and when the list's adapter is a SelectableListAdapter it is filtered by the text and
 * the list returns to its first row. Nothing happens until the editor has a list view.
 */
package com.rallabex.foobarcon.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;

import com.rallabex.foobarcon.adapter.SelectableListAdapter;

final class FilterEditTextWatcher implements TextWatcher
{
    final FilterEdit editor;

    FilterEditTextWatcher(FilterEdit editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (this.editor.listView == null) return;

        if (TextUtils.isEmpty(s))
            this.editor.clearButton.setVisibility(View.GONE);
        else
            this.editor.clearButton.setVisibility(View.VISIBLE);

        // This cast is outside the try, so the adapter must be a BaseAdapter.
        BaseAdapter adapter = (BaseAdapter) this.editor.listView.getAdapter();

        if (adapter instanceof SelectableListAdapter)
        {
            // Any exception from filtering or selecting is swallowed, so typing carries on.
            try
            {
                ((SelectableListAdapter) adapter).getFilter().filter(s, this.editor.filterListener);
                // Android's Filter delivers results later through filterListener, so this jump to
                // the first row happens before the filtered data arrives.
                this.editor.listView.setSelection(0);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) { }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
}
