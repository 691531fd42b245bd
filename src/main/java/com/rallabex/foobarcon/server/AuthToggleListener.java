/*
 * Expand and collapse button for the authentication section of the server screen. Each click flips
 * the section between GONE and VISIBLE and swaps the button icon to match.
 */
package com.rallabex.foobarcon.server;

import android.view.View;
import android.widget.ImageButton;

import com.rallabex.foobarcon.R;

final class AuthToggleListener implements View.OnClickListener {
    final ServerActivity activity;
    final ImageButton button;

    AuthToggleListener(ServerActivity serverActivity, ImageButton imageButton) {
        activity = serverActivity;
        button = imageButton;
    }

    @Override
    public final void onClick(View v) {
        View authLayout = activity.findViewById(R.id.layout_id);
        // Only GONE counts as collapsed, so a section left INVISIBLE is treated as shown and gets
        // collapsed.
        if (authLayout.getVisibility() == View.GONE) {
            authLayout.setVisibility(View.VISIBLE);
            button.setImageResource(R.drawable.ic_action_collapse);
            return;
        }
        authLayout.setVisibility(View.GONE);
        button.setImageResource(R.drawable.ic_action_expand);
    }
}
