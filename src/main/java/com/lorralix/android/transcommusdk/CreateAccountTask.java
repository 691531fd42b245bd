/*
 * Runs the account creation call off the UI thread and hands the outcome back through the handler.
 * The constructor takes every form value and UI object up front. run makes one blocking
 * createAccount call and only then posts a runnable. That runnable dismisses the progress dialog
 * and either reports success to CreateAccountActivity or shows the failure text.
 */
package com.lorralix.android.transcommusdk;

import android.app.ProgressDialog;
import android.os.Handler;

import com.lorralix.transcommu.client.TranslationClient;

import java.io.IOException;

/**
 * Creates the account on a worker thread; on success the new user is logged in and the form
 * closes, on failure it says so.
 */
final class CreateAccountTask implements Runnable {

    private final CreateAccountActivity activity;
    private final TranslationClient client;
    private final String username;
    private final String password;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final Handler handler;
    private final ProgressDialog progress;
    private final UiStrings strings;

    CreateAccountTask(CreateAccountActivity activity, TranslationClient client, String username, String password,
                      String email, String firstName, String lastName, Handler handler, ProgressDialog progress, UiStrings strings) {
        this.activity = activity;
        this.client = client;
        this.username = username;
        this.password = password;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.handler = handler;
        this.progress = progress;
        this.strings = strings;
    }

    @Override
    public void run() {
        // Assigned in both the try and the catch, so it is not effectively final and is copied
        // into created for the inner runnable.
        boolean ok;
        try {
            this.client.createAccount(this.username, this.password, this.email, this.firstName, this.lastName);
            ok = true;
        } catch (IOException e) {
            // Only an IOException from createAccount counts as failure here.
            ok = false;
        }
        final boolean created = ok;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed before either outcome, so the progress dialog never stays over the
                // result.
                progress.dismiss();
                if (created) {
                    // The same username and password typed in the form are passed on with the
                    // activity.
                    CreateAccountActivity.onAccountCreated(activity, username, password);
                } else {
                    MessageDialogs.showMessage(activity, strings.createAccountFailedMessage());
                }
            }
        });
    }
}
