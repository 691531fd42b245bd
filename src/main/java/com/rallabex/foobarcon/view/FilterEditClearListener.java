/*
 * Empties the editor's text field on click, so any text watcher on that field then sees empty
 * text.
 */
package com.rallabex.foobarcon.view;

import android.view.View;

final class FilterEditClearListener implements View.OnClickListener
{
    final FilterEdit editor;

    FilterEditClearListener(FilterEdit editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view)
    {
        this.editor.editText.setText("");
    }
}
