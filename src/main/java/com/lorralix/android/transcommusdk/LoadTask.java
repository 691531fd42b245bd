/*
 * Fetches the items for the activity's source and target ids on a worker thread and posts the
 * outcome to the handler's thread. A non-null message marks failure: an empty array gives the
 * no-items text and an IOException the connection text. Either way a toast is shown and the
 * activity finishes; otherwise the items go to TranslateActivity.setItems.
 */
package com.lorralix.android.transcommusdk;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.lorralix.transcommu.client.model.TranslationItem;

import java.io.IOException;

/**
 * Loads the items in the chosen languages on a worker thread and shows the first; with none, or
 * none to be had, the translation screen closes.
 */
final class LoadTask implements Runnable {

    private final TranslateActivity activity;
    private final Handler handler;
    private final ProgressDialog progress;
    private final UiStrings strings;

    LoadTask(TranslateActivity activity, Handler handler, ProgressDialog progress, UiStrings strings) {
        this.activity = activity;
        this.handler = handler;
        this.progress = progress;
        this.strings = strings;
    }

    @Override
    public void run() {
        TranslationItem[] loaded;
        // Stays null on success: a 3-item result leaves it null and the items are shown, while 0
        // items set the no-items text.
        String error = null;
        try {
            loaded = this.activity.translator.getItems(this.activity.sourceId, this.activity.targetId);
            if (loaded.length == 0) {
                error = this.strings.noItemsMessage();
            }
        } catch (IOException e) {
            loaded = null;
            error = this.strings.connectionErrorMessage();
        }
        final TranslationItem[] items = loaded;
        final String message = error;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    activity.finish();
                    return;
                }
                // items is non-null here, since message is null only when getItems returned a
                // non-empty array without throwing.
                TranslateActivity.setItems(activity, items);
            }
        });
    }
}
