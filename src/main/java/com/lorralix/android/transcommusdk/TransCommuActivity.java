/*
 * Entry screen that requires an "ApplicationCode" extra and loads the language catalog on a
 * background thread. It lets the user pick source and target languages and then starts
 * translation. refreshInfo reloads the saved session on each resume and shows or hides the "logged
 * in as" panel with its logout button. Starting without a session opens LoginActivity, with a
 * reason that depends on whether the catalog makes login optional. A successful or skipped login
 * then opens TranslateActivity with the two selected language ids and the catalog's application
 * code.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public final class TransCommuActivity extends Activity {

    Spinner sourceSpinner;
    Spinner targetSpinner;
    private Button startButton;
    private View loginPanel;
    private TextView userNameText;
    private Button logoutButton;

    /**
     * Dereferenced by onStartClicked, openTranslate, checkLanguagesAvailable and populateSpinners,
     * so it must be set before any of them run.
     */
    com.lorralix.transcommu.client.model.TranslationCatalog catalog;
    com.lorralix.android.transcommusdk.storage.SavedSession session;
    com.lorralix.android.transcommusdk.storage.SessionStore store;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout, so refreshInfo, first called from onResume after onCreate,
        // has a store to read.
        this.store = new com.lorralix.android.transcommusdk.storage.SessionStore(this);

        // メインレイアウトを作ります。
        setContentView(new TransCommuLayout(this).build());

        this.sourceSpinner = (Spinner) findViewById(2);
        this.targetSpinner = (Spinner) findViewById(4);
        this.startButton = (Button) findViewById(5);

        this.loginPanel = findViewById(6);
        this.userNameText = (TextView) findViewById(7);
        this.logoutButton = (Button) findViewById(8);

        this.startButton.setOnClickListener(new TranslateClickListener(this));

        this.logoutButton.setOnClickListener(new LogoutClickListener(this));

        // アプリケーションコードを取得する
        String applicationCode = getIntent().getStringExtra("ApplicationCode");
        // Thrown before the loading dialog appears and the thread starts, so a missing code fails
        // at once with no background work.
        if (applicationCode == null || applicationCode.equals("")) {
            throw new ConfigException("No application code found in the intent that started the TransCommu activity");
        }

        // 起動中のダイアログ
        ProgressDialog progress = ProgressDialog.show(
            this,
            UiStringsProvider.get().loadingTitle(),
            UiStringsProvider.get().loadingMessage()
        );

        Handler handler = new Handler();
        // アプリケーションコードを使ってバックグラウンドで初期化します。
        Thread thread = new Thread(new InitTask(this, applicationCode, handler, progress));
        thread.start();
    }

    /**
     * The loaded session is both cached for onStartClicked and used to drive the panel; it is null
     * when nothing is saved.
     */
    final void refreshInfo() {
        // 保存されたセッションを読み込む
        this.session = store.loadSession();

        // 情報パネルを更新します。
        if (this.session == null) {
            this.loginPanel.setVisibility(View.GONE);
        } else {
            String userName = this.session.getUserName();
            this.userNameText.setText(UiStringsProvider.get().loggedInAsLabel() + " " + userName);
            this.loginPanel.setVisibility(View.VISIBLE);
        }
    }

    static void logout(TransCommuActivity activity) {
        // Clearing before refreshInfo makes the reload return null, so the panel hides and the
        // next start asks for a login again.
        activity.store.clearSession();
        activity.refreshInfo();
    }

    // 未ログインならログイン画面を開き、ログイン済みなら翻訳画面を開く
    static void onStartClicked(TransCommuActivity activity) {
        if (activity.session == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // Optional login sends reason 2, which enables the skip button in LoginActivity;
            // otherwise reason 1 makes login required.
            intent.putExtra("LoginReason", activity.catalog.isLoginOptional() ? 2 : 1);
            activity.startActivityForResult(intent, 1);
        } else {
            activity.openTranslate();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ログインの結果
        if (requestCode == 1
            && resultCode != RESULT_CANCELED) {
            // RESULT_OK is a completed login and RESULT_FIRST_USER is a skip; both continue to
            // translation, while RESULT_CANCELED stays on this screen.
            if (resultCode == RESULT_OK
                || resultCode == RESULT_FIRST_USER) {
                openTranslate();
            }
        }
    }

    final void openTranslate() {
        // スピナーの中から選択された各言語のIDを取得する
        int pos = this.sourceSpinner.getSelectedItemPosition();
        // Spinner positions index the catalog arrays directly, because populateSpinner adds names
        // in array order, so position i is entry i.
        com.lorralix.transcommu.client.model.LanguageEntry e = this.catalog.getSourceLanguages()[pos];
        int sourceId = e.getId();

        pos = this.targetSpinner.getSelectedItemPosition();
        e = this.catalog.getTargetLanguages()[pos];
        int targetId = e.getId();

        // 翻訳アクティビティを起動するIntentを作成します。
        Intent myIntent = new Intent(this, TranslateActivity.class);
        myIntent.putExtra("SourceTranslationId", sourceId);
        myIntent.putExtra("TargetTranslationId", targetId);
        myIntent.putExtra("ApplicationCode", this.catalog.getApplicationCode());
        startActivityForResult(myIntent, 2);
    }

    @Override
    protected final void onResume() {
        // 情報パネルを更新する
        refreshInfo();
        // This runs on every return to the screen, so a session saved or cleared by another
        // activity is reflected before the user can press start.
        super.onResume();
    }

    static void cancelAndFinish(TransCommuActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    // 選べる言語がない場合はメッセージを表示する
    static void checkLanguagesAvailable(TransCommuActivity activity) {
        // Either list being empty is enough to show the message, because openTranslate needs a
        // selection in both spinners.
        if (activity.catalog.getSourceLanguages().length == 0 || activity.catalog.getTargetLanguages().length == 0) {
            MessageDialogs.showMessageWithListener(activity, UiStringsProvider.get().noLanguagesMessage(), new NoLanguagesDialogListener(activity));
        }
    }

    static void finishCanceled(TransCommuActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    static void populateSpinners(TransCommuActivity activity) {
        activity.populateSpinner(activity.catalog.getSourceLanguages(), activity.sourceSpinner);
        activity.populateSpinner(activity.catalog.getTargetLanguages(), activity.targetSpinner);
    }

    final void populateSpinner(com.lorralix.transcommu.client.model.LanguageEntry[] languageInfos, Spinner spinner) {
        String[] languageArray = new String[languageInfos.length];
        for (int i = 0; i < languageArray.length; i++) {
            languageArray[i] = languageInfos[i].getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageArray);
        spinner.setAdapter(adapter);
    }
}
