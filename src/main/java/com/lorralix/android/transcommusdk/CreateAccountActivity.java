/*
 * Collects a new account's username, password, confirmation, email and names, and enables the
 * submit button only while a format check passes. On submit it validates the fields and creates
 * the account on a background thread. One TextWatcher instance is shared by all six fields, and
 * the submit button gets its own click listener. The static helpers take the activity as an
 * argument and read its package-private fields. On success the session is saved and RESULT_OK is
 * returned, which LoginActivity then turns into its own successful finish.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

public final class CreateAccountActivity extends Activity {

    /**
     * Created in the constructor, before onCreate, so this one instance exists by the time it is
     * attached to every field.
     */
    private TextWatcher fieldWatcher;
    EditText usernameField;
    EditText passwordField;
    EditText confirmField;
    EditText emailField;
    EditText firstNameField;
    EditText lastNameField;
    Button submitButton;

    public CreateAccountActivity() {
        this.fieldWatcher = new FormTextWatcher(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CreateAccountLayout(this).build());

        // These numeric ids must match the ids CreateAccountLayout assigns; a mismatch makes the
        // cast fail or leaves the field null.
        this.usernameField = (EditText) findViewById(3);
        this.passwordField = (EditText) findViewById(5);
        this.confirmField = (EditText) findViewById(7);
        this.emailField = (EditText) findViewById(9);
        this.firstNameField = (EditText) findViewById(11);
        this.lastNameField = (EditText) findViewById(13);
        this.submitButton = (Button) findViewById(14);

        this.usernameField.addTextChangedListener(this.fieldWatcher);
        this.passwordField.addTextChangedListener(this.fieldWatcher);
        this.confirmField.addTextChangedListener(this.fieldWatcher);
        this.emailField.addTextChangedListener(this.fieldWatcher);
        this.firstNameField.addTextChangedListener(this.fieldWatcher);
        this.lastNameField.addTextChangedListener(this.fieldWatcher);

        this.submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    // 入力内容を検証し、問題がなければバックグラウンドでアカウントを作成する
    static void validateAndSubmit(CreateAccountActivity activity) {
        UiStrings strings = UiStringsProvider.get();
        String username = activity.usernameField.getText().toString();
        int usernameLength = username.length();
        String error;
        // The checks run in a fixed order and only the first failure is reported: username length
        // 5 to 20, then letters and digits only, then password length 5 to 50, then confirmation
        // equality, then email at most 50 characters. For example, "ab" gives the length error,
        // while "user_1" passes the length check but fails the character check.
        if (usernameLength >= 5 && usernameLength <= 20) {
            if (!Pattern.matches("^[a-zA-Z0-9]+$", username)) {
                error = strings.usernameCharactersError();
            } else {
                String password = activity.passwordField.getText().toString();
                int passwordLength = password.length();
                if (passwordLength >= 5 && passwordLength <= 50) {
                    if (!activity.confirmField.getText().toString().equals(password)) {
                        error = strings.passwordMismatchError();
                    } else if (activity.emailField.getText().toString().length() > 50) {
                        error = strings.emailLengthError();
                    } else {
                        error = null;
                    }
                } else {
                    error = strings.passwordLengthError();
                }
            }
        } else {
            error = strings.usernameLengthError();
        }

        if (error != null) {
            MessageDialogs.showMessage(activity, error);
        } else {
            com.lorralix.transcommu.client.TranslationClient client = new com.lorralix.transcommu.client.TranslationClient();
            ProgressDialog progress = ProgressDialog.show(
                activity,
                strings.creatingAccountTitle(),
                strings.creatingAccountMessage()
            );
            // Created on the UI thread, so the handler is bound to the main looper and can carry
            // the task's results back to it.
            Handler handler = new Handler();
            String newUsername = activity.usernameField.getText().toString();
            String newPassword = activity.passwordField.getText().toString();
            String email = activity.emailField.getText().toString();
            String firstName = activity.firstNameField.getText().toString();
            String lastName = activity.lastNameField.getText().toString();
            // The field values are read here on the UI thread and passed in as strings, so the
            // background thread never touches the views.
            Thread thread = new Thread(new CreateAccountTask(
                activity,
                client,
                newUsername,
                newPassword,
                email,
                firstName,
                lastName,
                handler,
                progress,
                strings
            ));
            thread.start();
        }
    }

    static void onAccountCreated(CreateAccountActivity activity, String username, String password) {
        // The session is saved before setResult, so the calling screen finds it stored once this
        // activity closes.
        new com.lorralix.android.transcommusdk.storage.SessionStore(activity).saveSession(username, password);
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    // 全項目が入力され、メールアドレスの形式が正しいときだけ送信ボタンを有効にする
    static void updateSubmitButton(CreateAccountActivity activity) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        String confirm = activity.confirmField.getText().toString();
        String email = activity.emailField.getText().toString();
        String firstName = activity.firstNameField.getText().toString();
        String lastName = activity.lastNameField.getText().toString();
        boolean enabled = Pattern.matches("^[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$", email)
            && !username.equals("")
            && !password.equals("")
            && !confirm.equals("")
            && !email.equals("")
            && !firstName.equals("")
            && !lastName.equals("");
        activity.submitButton.setEnabled(enabled);
    }
}
