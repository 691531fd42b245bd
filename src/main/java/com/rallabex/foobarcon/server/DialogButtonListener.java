/*
 * Handles the OK and Cancel buttons of the server screen. OK validates the entered server and
 * saves it as the last server, then finishes with RESULT_OK in every case, putting the result in
 * the "valid" extra so the caller can tell whether anything was saved. Cancel finishes with
 * RESULT_CANCELED and no data.
 */
package com.rallabex.foobarcon.server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallabex.foobarcon.R;

final class DialogButtonListener implements View.OnClickListener {
    final ServerActivity activity;

    DialogButtonListener(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                boolean valid = activity.validateAndSave(true);
                Intent result = new Intent();
                result.putExtra("valid", valid);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                return;
            case R.id.button_cancel:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            default:
                return;
        }
    }
}
