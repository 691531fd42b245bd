/*
 * Shows a login form whose title and skip button depend on the "LoginReason" extra, and offers
 * account creation or skipping. Login runs on a background thread. The login button is enabled
 * only while both fields are non-empty. A successful login or account creation stores the session
 * and finishes with RESULT_OK, while skipping finishes with RESULT_FIRST_USER.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class LoginActivity extends Activity {

    private TextView titleView;
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    private Button registerButton;
    private Button skipButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginLayout(this).build());

        this.titleView = (TextView) findViewById(1);
        this.usernameField = (EditText) findViewById(3);
        this.passwordField = (EditText) findViewById(5);
        this.loginButton = (Button) findViewById(6);
        this.registerButton = (Button) findViewById(7);
        this.skipButton = (Button) findViewById(8);

        // スキップボタンは LoginReason が 2 のときだけ有効になります。
        int reason = getIntent().getIntExtra("LoginReason", 2);
        this.skipButton.setEnabled(reason == 2);

        UiStrings strings = UiStringsProvider.get();
        String greeting = strings.loginPrompt();

        // Reason 1 means login is required and 3 means login is needed to submit a translation; 2
        // or any other value keeps the default prompt.
        if (reason == 1) {
            greeting = strings.loginRequiredPrompt();
        } else if (reason == 3) {
            greeting = strings.loginToSubmitPrompt();
        }

        this.titleView.setText(greeting);

        // ログインボタンのミニマムな動作:
        // - ユーザー名はログインがアクティブになる前に空欄ではいけません
        // - パスワードはログインがアクティブになる前に空欄ではいけません
        this.usernameField.addTextChangedListener(new LoginUsernameWatcher(this));
        this.passwordField.addTextChangedListener(new LoginPasswordWatcher(this));

        this.loginButton.setOnClickListener(new LoginButtonListener(this));
        this.registerButton.setOnClickListener(new RegisterButtonListener(this));
        this.skipButton.setOnClickListener(new SkipButtonListener(this));
    }

    static void skip(LoginActivity activity) {
        // RESULT_FIRST_USER marks a skip: TransCommuActivity opens translation on it just as it
        // does on RESULT_OK, whereas TranslateActivity only resubmits on RESULT_OK.
        activity.setResult(RESULT_FIRST_USER);
        activity.finish();
    }

    static void openCreateAccount(LoginActivity activity) {
        // The request code is not used by onActivityResult, which checks only for RESULT_OK.
        activity.startActivityForResult(new Intent(activity, CreateAccountActivity.class), 0);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CreateAccountActivity has already saved the session before returning RESULT_OK, so this
        // screen only needs to finish.
        if (resultCode == RESULT_OK) {
            finishWithSuccess();
        }
    }

    // バックグラウンドでログインを実行する
    static void login(LoginActivity activity) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        // This client is built without an application code, unlike the one in TranslateActivity.
        com.lorralix.transcommu.client.TranslationClient client = new com.lorralix.transcommu.client.TranslationClient();
        UiStrings strings = UiStringsProvider.get();
        ProgressDialog progress = ProgressDialog.show(
            activity,
            strings.loggingInTitle(),
            strings.loggingInMessage()
        );
        // Made on the UI thread, so the background login can post its result to the main looper.
        Handler handler = new Handler();
        Thread thread = new Thread(new LoginTask(activity, client, username, password, handler, progress));
        thread.start();
    }

    final void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    static void onLoginSucceeded(LoginActivity activity, String username, String password) {
        // The session is stored before finishing, so callers such as TranslateActivity can reload
        // the credentials in their onActivityResult.
        new com.lorralix.android.transcommusdk.storage.SessionStore(activity).saveSession(username, password);
        activity.finishWithSuccess();
    }

    static void updateLoginButton(LoginActivity activity) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        boolean enabled = !username.equals("") && !password.equals("");
        activity.loginButton.setEnabled(enabled);
    }
}
