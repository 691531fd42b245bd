/*
 * Sends one blocking login call with the given user name and password on a worker thread, then
 * posts the outcome to the handler's thread. There the progress dialog is dismissed. Then either
 * LoginActivity.onLoginSucceeded gets the credentials, or a message dialog shows the login failure
 * text.
 */
package com.lorralix.android.transcommusdk;

import android.app.ProgressDialog;
import android.os.Handler;

import com.lorralix.transcommu.client.TranslationClient;

import java.io.IOException;

/**
 * Checks the user name and password with the server on a worker thread; the login screen closes
 * on success and says so on failure.
 */
final class LoginTask implements Runnable {

    private final LoginActivity activity;
    private final TranslationClient client;
    private final String username;
    private final String password;
    private final Handler handler;
    private final ProgressDialog progress;

    LoginTask(LoginActivity activity, TranslationClient client, String username, String password, Handler handler, ProgressDialog progress) {
        this.activity = activity;
        this.client = client;
        this.username = username;
        this.password = password;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Set in both the try and the catch, so it is copied into the final loggedIn for the inner
        // runnable.
        boolean ok;
        try {
            this.client.login(this.username, this.password);
            ok = true;
        } catch (IOException e) {
            // Any IOException from login is treated as a failed login.
            ok = false;
        }
        final boolean loggedIn = ok;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (loggedIn) {
                    LoginActivity.onLoginSucceeded(activity, username, password);
                } else {
                    MessageDialogs.showMessage(activity, UiStringsProvider.get().loginFailedMessage());
                }
            }
        });
    }
}
