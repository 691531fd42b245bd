/*
 * Steps through the source texts for one source/target language pair, showing each entry's text
 * and context. The user's translation for the current entry is submitted on a background thread.
 * The language ids and the required application code come from the launching intent. The client is
 * built from that code plus any saved session, which decides which existing translations count as
 * the user's own. For each entry the translations are split into the user's own and everyone
 * else's, and each group gets a dialog for browsing it. On RESULT_OK from the login screen, the
 * client is rebuilt and the submit is repeated.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public final class TranslateActivity extends Activity {

    int sourceId;
    int targetId;

    private TextView contextLabel;
    private TextView textLabel;
    EditText inputField;
    private EditText contextField;
    private Button previousButton;
    private Button nextButton;
    private Button infoButton;
    Button submitButton;
    private Button loginButton;
    private View ownPanel;
    private Button ownTranslationsButton;
    private View otherPanel;
    private Button otherTranslationsButton;

    com.lorralix.transcommu.client.TranslationClient translator;
    com.lorralix.transcommu.client.model.TranslationItem[] items;
    private String applicationCode;
    /**
     * Position of the shown entry in items; the wrap-around in showPreviousEntry and showNextEntry
     * keeps it between 0 and items.length - 1.
     */
    int index;

    /**
     * Both dialogs are rebuilt for each entry and are null when their group is empty, which
     * showTranslationsDialog and showOwnDialog check.
     */
    AlertDialog translationsDialog;
    AlertDialog ownDialog;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TranslateLayout(this).build());

        this.contextLabel = (TextView) findViewById(6);
        this.textLabel = (TextView) findViewById(8);
        this.inputField = (EditText) findViewById(9);
        this.contextField = (EditText) findViewById(19);
        this.previousButton = (Button) findViewById(4);
        this.nextButton = (Button) findViewById(3);
        this.infoButton = (Button) findViewById(20);
        this.submitButton = (Button) findViewById(2);
        this.loginButton = (Button) findViewById(21);
        this.ownPanel = findViewById(12);
        this.otherPanel = findViewById(15);
        this.ownTranslationsButton = (Button) findViewById(13);
        this.otherTranslationsButton = (Button) findViewById(16);

        this.previousButton.setOnClickListener(new PreviousClickListener(this));
        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.infoButton.setOnClickListener(new InfoClickListener(this));
        this.submitButton.setOnClickListener(new TranslateSubmitListener(this));
        this.loginButton.setOnClickListener(new LoginNavListener(this));
        this.ownTranslationsButton.setOnClickListener(new OwnTranslationsClickListener(this));
        this.otherTranslationsButton.setOnClickListener(new OtherTranslationsClickListener(this));

        inputField.addTextChangedListener(new InputWatcher(this));

        // アプリケーションコンテキストを読み込む:
        Intent intent = getIntent();
        this.sourceId = intent.getIntExtra("SourceTranslationId", 0);
        this.targetId = intent.getIntExtra("TargetTranslationId", 0);
        this.applicationCode = intent.getStringExtra("ApplicationCode");
        // Checked before initTranslator, which builds the client from this code.
        if (this.applicationCode == null
            || this.applicationCode.equals("")) {
            throw new ConfigException("No application code found in the intent that started the Translate activity");
        }

        // The client must exist before loading, because showCurrentEntry asks it for the user
        // name.
        initTranslator();
        loadTranslations();
    }

    // バックグラウンドで翻訳データを読み込む
    final void loadTranslations() {
        UiStrings strings = UiStringsProvider.get();

        ProgressDialog progress = ProgressDialog.show(
            this,
            strings.loadingTitle(),
            strings.loadingTranslationsMessage()
        );

        Handler handler = new Handler();
        Thread thread = new Thread(new LoadTask(this, handler, progress, strings));
        thread.start();
    }

    static void setItems(TranslateActivity activity, com.lorralix.transcommu.client.model.TranslationItem[] loadedItems) {
        activity.items = loadedItems;
        // Resetting to 0 makes every new load start at the first entry.
        activity.index = 0;
        activity.showCurrentEntry();
    }

    final void showCurrentEntry() {
        // Assumes items holds at least one entry and index is in range.
        com.lorralix.transcommu.client.model.TranslationItem item = this.items[this.index];
        UiStrings strings = UiStringsProvider.get();

        com.lorralix.transcommu.client.model.Meaning src = item.getSource();
        String srcContext = src.getContext();
        if (srcContext != null && !srcContext.equals("")) {
            this.contextLabel.setText(srcContext);
            this.contextLabel.setTextColor(Color.BLACK);
        } else {
            this.contextLabel.setText(strings.noContextText());
            this.contextLabel.setTextColor(Color.GRAY);
        }

        this.textLabel.setText(src.getText());

        // The logged-in user name; null when no session is saved.
        String userName = this.translator.getUserName();
        boolean hasOthers = false;
        com.lorralix.transcommu.client.model.Meaning[] choices = item.getTranslations();

        ArrayList<com.lorralix.transcommu.client.model.Meaning> others = new ArrayList<com.lorralix.transcommu.client.model.Meaning>();

        // 自分以外の投稿を集める
        for (com.lorralix.transcommu.client.model.Meaning meaning : choices) {
            String translatorId = meaning.getAuthor();
            // With no user, every translation counts as someone else's. Example: with user "ann"
            // and authors ann, bob and carol, others is bob and carol, and filterOwn returns ann.
            if (userName == null || !userName.equals(translatorId)) {
                others.add(meaning);
            }
        }

        com.lorralix.transcommu.client.model.Meaning[] otherItems = others.toArray(new com.lorralix.transcommu.client.model.Meaning[0]);
        if (otherItems.length > 0) {
            hasOthers = true;
        }

        this.otherPanel.setVisibility(hasOthers ? View.VISIBLE : View.GONE);

        com.lorralix.transcommu.client.model.Meaning[] own = filterOwn(item);
        boolean hasOwn = false;
        if (own.length > 0) {
            hasOwn = true;
        }

        this.ownPanel.setVisibility(hasOwn ? View.VISIBLE : View.GONE);

        // A group's dialog is built only when the group is non-empty, because buildChoiceDialog
        // displays the first element right away.
        this.translationsDialog = hasOthers ? buildChoiceDialog(otherItems) : null;
        this.ownDialog = hasOwn ? buildChoiceDialog(own) : null;

        // Cleared so text typed for one entry is not carried over to the next.
        this.inputField.setText("");
        this.contextField.setText("");
    }

    // ログイン中のユーザーの投稿だけを返す
    private com.lorralix.transcommu.client.model.Meaning[] filterOwn(com.lorralix.transcommu.client.model.TranslationItem item) {
        com.lorralix.transcommu.client.model.Meaning[] matches;

        String userName = this.translator.getUserName();
        if (userName != null) {
            ArrayList<com.lorralix.transcommu.client.model.Meaning> filteredList = new ArrayList<com.lorralix.transcommu.client.model.Meaning>();
            com.lorralix.transcommu.client.model.Meaning[] translations = item.getTranslations();
            for (com.lorralix.transcommu.client.model.Meaning meaning : translations) {
                String translatorId = meaning.getAuthor();
                if (userName.equals(translatorId)) {
                    filteredList.add(meaning);
                }
            }
            matches = filteredList.toArray(new com.lorralix.transcommu.client.model.Meaning[0]);
        } else {
            matches = new com.lorralix.transcommu.client.model.Meaning[0];
        }
        return matches;
    }

    private void initTranslator() {
        // A new client is created on each call, so after a login the old anonymous client is
        // replaced rather than updated.
        com.lorralix.transcommu.client.TranslationClient translationClient = new com.lorralix.transcommu.client.TranslationClient(applicationCode);
        com.lorralix.android.transcommusdk.storage.SessionStore store = new com.lorralix.android.transcommusdk.storage.SessionStore(this);
        com.lorralix.android.transcommusdk.storage.SavedSession session = store.loadSession();
        // Without a saved session the client stays anonymous and filterOwn returns an empty
        // array.
        if (session != null) {
            translationClient.setCredentials(session.getUserName(), session.getPassword());
        }
        this.translator = translationClient;
    }

    static void showInfo(TranslateActivity activity) {
        MessageDialogs.showMessage(activity, UiStringsProvider.get().infoMessage());
    }

    static void showPreviousEntry(TranslateActivity activity) {
        // Example with 3 items: from index 0 the decrement gives -1, which wraps to 2 and shows a
        // toast.
        activity.index--;
        if (activity.index < 0) {
            activity.index = activity.items.length - 1;
            Toast.makeText(activity, UiStringsProvider.get().wrappedToLastMessage(), Toast.LENGTH_LONG).show();
        }
        activity.showCurrentEntry();
    }

    static void showTranslationsDialog(TranslateActivity activity) {
        if (activity.translationsDialog != null) {
            activity.translationsDialog.show();
        }
    }

    static void showOwnDialog(TranslateActivity activity) {
        if (activity.ownDialog != null) {
            activity.ownDialog.show();
        }
    }

    private AlertDialog buildChoiceDialog(com.lorralix.transcommu.client.model.Meaning[] items) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        View theView = new TranslateDialogLayout(this).build();
        b.setView(theView);

        TextView contextLabel = (TextView)theView.findViewById(5);
        TextView textLabel = (TextView)theView.findViewById(7);

        Button nextButton = (Button) theView.findViewById(3);
        Button previousButton = (Button) theView.findViewById(2);

        // 候補が複数あるときだけ前後の移動を有効にする
        boolean navEnabled = items.length > 1;
        nextButton.setEnabled(navEnabled);
        previousButton.setEnabled(navEnabled);

        View.OnClickListener listener = makeChoiceListener(items, contextLabel, textLabel);

        // Next and previous share one listener; it tells them apart by the view's id.
        nextButton.setOnClickListener(listener);
        previousButton.setOnClickListener(listener);

        // The first candidate is displayed when the dialog opens, and the listener moves between
        // candidates from there.
        bindMeaning(contextLabel, textLabel, items[0]);

        return b.create();
    }

    private View.OnClickListener makeChoiceListener(
        com.lorralix.transcommu.client.model.Meaning[] items,
        TextView contextLabel,
        TextView textLabel) {
        return new ChoiceClickListener(this, items, contextLabel, textLabel);
    }

    static void bindMeaning(TextView contextLabel, TextView textLabel, com.lorralix.transcommu.client.model.Meaning meaning) {
        String context = meaning.getContext();
        // Same null-or-empty rule as in showCurrentEntry: a missing context shows the placeholder
        // in gray.
        if (context != null && !context.equals("")) {
            contextLabel.setText(context);
            contextLabel.setTextColor(Color.BLACK);
        } else {
            contextLabel.setText(UiStringsProvider.get().noContextText());
            contextLabel.setTextColor(Color.GRAY);
        }

        textLabel.setText(meaning.getText());
    }

    static void updateSubmitButton(TranslateActivity activity) {
        // Only emptiness matters here, so whitespace-only input still enables submit.
        boolean enabled = activity.inputField.getText().length() > 0;
        activity.submitButton.setEnabled(enabled);
    }

    // 現在の項目に入力内容をバックグラウンドで送信する
    final void submitTranslation() {
        String targetValue = this.inputField.getText().toString();
        String context = this.contextField.getText().toString();

        // The item and ids are captured now, so moving to another entry while the thread runs does
        // not change what is submitted.
        com.lorralix.transcommu.client.model.TranslationItem item = this.items[this.index];
        int originalId = item.getId();
        // The target language id is also the translation id sent with the request.
        int translationId = this.targetId;

        UiStrings strings = UiStringsProvider.get();

        ProgressDialog progress = ProgressDialog.show(
            this,
            strings.submittingTitle(),
            strings.submittingMessage()
        );

        Handler handler = new Handler();
        Thread thread = new Thread(new TranslateSubmitTask(
            this,
            targetValue,
            context,
            originalId,
            translationId,
            handler,
            progress,
            item,
            strings
        ));
        thread.start();
    }

    /**
     * Builds a new array with the existing translations first and the new meaning last, then
     * stores it on the item.
     */
    static void addTranslation(com.lorralix.transcommu.client.model.TranslationItem item, com.lorralix.transcommu.client.model.Meaning meaning) {
        com.lorralix.transcommu.client.model.Meaning[] translations = item.getTranslations();
        ArrayList<com.lorralix.transcommu.client.model.Meaning> list = new ArrayList<com.lorralix.transcommu.client.model.Meaning>();
        for (com.lorralix.transcommu.client.model.Meaning existing : translations) {
            list.add(existing);
        }
        list.add(meaning);
        item.setTranslations(list.toArray(new com.lorralix.transcommu.client.model.Meaning[0]));
    }

    static void openLogin(TranslateActivity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Reason 3 shows the "log in to submit" prompt; because it is not 2, the skip button stays
        // disabled.
        intent.putExtra("LoginReason", 3);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, and openLogin is the only launcher here. RESULT_OK
        // means LoginActivity saved a session, so rebuilding the client picks up those credentials
        // before the submit is retried with what the input fields now hold.
        if (resultCode == RESULT_OK) {
            initTranslator();
            submitTranslation();
        }
    }

    final void showNextEntry() {
        this.index++;
        // Example with 3 items: from index 2 the increment gives 3, which is past the last index
        // 2, so it wraps to 0.
        if (this.index > this.items.length - 1) {
            this.index = 0;
            Toast.makeText(this, UiStringsProvider.get().wrappedToFirstMessage(), Toast.LENGTH_LONG).show();
        }
        showCurrentEntry();
    }
}
