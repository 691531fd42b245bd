/*
 * Chainable dialog builder contract: each setter returns the builder so calls can be linked, and
 * create produces the dialog. The class itself holds the context and a soft input flag.
 * withSoftInput sets the flag, applySoftInput acts on it when a dialog is created, and
 * restoreSoftInput undoes it and clears it. The OK, Cancel and default button helpers are built on
 * the abstract text setters.
 */
package com.rallabex.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rallabex.util.Utils;

/**
 * Base class for a chainable dialog builder.
 */
public abstract class DialogBuilderBase {

    protected Context context;
    protected boolean softInput = false;

    public DialogBuilderBase(Context context) {
        this.context = context;
    }

    /**
     * Only takes effect if called before create, where MaterialDialogBuilder passes the built
     * dialog to applySoftInput.
     */
    public final DialogBuilderBase withSoftInput() {
        this.softInput = true;
        return this;
    }

    public abstract DialogBuilderBase clearContent();

    public abstract DialogBuilderBase setTitle(int string);

    public abstract DialogBuilderBase setTitle(CharSequence title);

    public abstract DialogBuilderBase setItemsArray(Object... objectArray);

    public abstract DialogBuilderBase setContentText(CharSequence text);

    public abstract DialogBuilderBase setContent(int stringId);

    public abstract DialogBuilderBase removeButtons();

    public final DialogBuilderBase withOkButton() {
        setPositiveText(android.R.string.ok);
        return this;
    }

    public final DialogBuilderBase withCancelButton() {
        setNegativeText(android.R.string.cancel);
        return this;
    }

    /**
     * OK and Cancel buttons.
     */
    public final DialogBuilderBase setDefaults() {
        withOkButton();
        withCancelButton();
        return this;
    }

    public abstract DialogBuilderBase setItemsList(String[] list);

    public abstract DialogBuilderBase setItemCallback(ChoiceListener callback);

    public abstract DialogBuilderBase setItems(int listResId);

    public abstract DialogBuilderBase setItems(int listResId, ChoiceListener callback);

    /**
     * The choice is reported on the positive button, or on the tap when there is none.
     */
    public abstract DialogBuilderBase setSingleChoiceItems(int selectedIndex, ChoiceListener callback);

    public abstract DialogBuilderBase setPositiveText(int stringRes);

    public abstract DialogBuilderBase setNegativeText(int stringRes);

    public abstract DialogBuilderBase setNeutralText(int stringRes);

    public abstract DialogBuilderBase setPositiveLabel(CharSequence text);

    public abstract DialogBuilderBase setCustomView(View layout);

    public abstract DialogBuilderBase setCallback(DialogCallback callback);

    /**
     * A touch outside the dialog does not close it.
     */
    public abstract DialogBuilderBase keepOpenOnTouchOutside();

    public abstract DialogBuilderBase setMultiChoiceItems(Integer[] indices,
                                                          MultiChoiceListener callback);

    public abstract Dialog create();

    /**
     * A null dialog only clears the flag. Otherwise the flag stays set, so a later
     * restoreSoftInput on the same builder still finds it.
     */
    protected final void applySoftInput(Dialog dialog) {
        if (dialog == null) {
            softInput = false;
            return;
        }
        if (softInput) Dialogs.setSoftInputMode(dialog, true);
    }

    /**
     * Acts only while the flag is still set: it switches the window to always hidden, hides the
     * keyboard for the decor view and clears the flag, so a second call does nothing.
     */
    protected final void restoreSoftInput(Dialog dialog) {
        if (softInput) {
            Dialogs.setSoftInputMode(dialog, false);
            Utils.hideKeyboard(dialog.getContext(), dialog.getWindow().getDecorView());
            softInput = false;
        }
    }
}
