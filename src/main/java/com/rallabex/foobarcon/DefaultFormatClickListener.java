/*
 * When the example text is clicked, fills the given edit text with the example format shown in the
 * dialog, replacing whatever was typed.
 */
package com.rallabex.foobarcon;

import android.view.View;
import android.widget.EditText;

final class DefaultFormatClickListener implements View.OnClickListener
{
    final WidgetConfigFragment2 owner;
    final EditText editText;

    DefaultFormatClickListener(WidgetConfigFragment2 owner, EditText editText)
    {
        this.owner = owner;
        this.editText = editText;
    }

    public final void onClick(View v)
    {
        this.editText.setText("%play_count% plays on %last_played%");
    }
}
