/*
 * Fetches the application's TranslationCatalog with a new TranslationClient on a worker thread,
 * then posts the result to the handler's thread. There the progress dialog is dismissed first. A
 * null catalog shows a connection toast and cancels the entry screen. Otherwise the catalog is
 * stored on the activity before the spinners are filled and language availability is checked, so
 * it is already set when those run.
 */
package com.lorralix.android.transcommusdk;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.lorralix.transcommu.client.TranslationClient;
import com.lorralix.transcommu.client.model.TranslationCatalog;

import java.io.IOException;

/**
 * Loads the application's catalog on a worker thread, then fills the language lists on the UI
 * thread; without a catalog the entry screen closes.
 */
final class InitTask implements Runnable {

    private final TransCommuActivity activity;
    private final String applicationCode;
    private final Handler handler;
    private final ProgressDialog progress;

    InitTask(TransCommuActivity activity, String applicationCode, Handler handler, ProgressDialog progress) {
        this.activity = activity;
        this.applicationCode = applicationCode;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        TranslationCatalog loaded;
        try {
            loaded = new TranslationClient(this.applicationCode).getCatalog();
        } catch (IOException e) {
            // null marks failure for the posted runnable; loaded is assigned in both branches,
            // hence the final copy below.
            loaded = null;
        }
        final TranslationCatalog catalog = loaded;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (catalog == null) {
                    Toast.makeText(activity, UiStringsProvider.get().connectionErrorMessage(), Toast.LENGTH_LONG).show();
                    TransCommuActivity.cancelAndFinish(activity);
                    // Returns so nothing is filled in after the screen is told to finish.
                    return;
                }
                activity.catalog = catalog;
                TransCommuActivity.populateSpinners(activity);
                TransCommuActivity.checkLanguagesAvailable(activity);
            }
        });
    }
}
