/*
 * Submits one translation from a worker thread and posts every outcome to the handler's thread,
 * dismissing the progress dialog first each time. If the activity's translator has no user name,
 * it opens the login screen and sends nothing. Otherwise a returned Meaning is added to the item
 * and the current entry redrawn, while an IOException shows the failure message.
 */
package com.lorralix.android.transcommusdk;

import android.app.ProgressDialog;
import android.os.Handler;

import com.lorralix.transcommu.client.model.Meaning;
import com.lorralix.transcommu.client.model.TranslationItem;

import java.io.IOException;

/**
 * Submits the translation of an item on a worker thread and adds it to the item's translations;
 * without a login it opens the login screen instead, which submits again once logged in.
 */
final class TranslateSubmitTask implements Runnable {

    private final TranslateActivity activity;
    private final String text;
    private final String context;
    /**
     * originalId and translationId go to submitTranslation in that order, followed by the text and
     * then its context note.
     */
    private final int originalId;
    private final int translationId;
    private final Handler handler;
    private final ProgressDialog progress;
    private final TranslationItem item;
    private final UiStrings strings;

    TranslateSubmitTask(TranslateActivity activity, String text, String context, int originalId, int translationId,
                        Handler handler, ProgressDialog progress, TranslationItem item, UiStrings strings) {
        this.activity = activity;
        this.text = text;
        this.context = context;
        this.originalId = originalId;
        this.translationId = translationId;
        this.handler = handler;
        this.progress = progress;
        this.item = item;
        this.strings = strings;
    }

    @Override
    public void run() {
        // 投稿にはログインが必要
        if (this.activity.translator.getUserName() == null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    TranslateActivity.openLogin(activity);
                }
            });
            // Stops here so no request is sent while logged out.
            return;
        }
        Meaning submitted;
        try {
            submitted = this.activity.translator.submitTranslation(this.originalId, this.translationId, this.text, this.context);
        } catch (IOException e) {
            // null tells the posted runnable to show the failure message; assigned twice, so it is
            // copied into meaning.
            submitted = null;
        }
        final Meaning meaning = submitted;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (meaning == null) {
                    MessageDialogs.showMessage(activity, strings.submitFailedMessage());
                    return;
                }
                // Updates the item captured at construction, not whatever the activity shows now,
                // before showCurrentEntry redraws the screen.
                TranslateActivity.addTranslation(item, meaning);
                activity.showCurrentEntry();
            }
        });
    }
}
