package com.rallabex.util.dialog;

/**
 * Base where neutral does nothing; subclasses handle the other two buttons.
 */
public abstract class DialogCallbackAdapter implements DialogCallback {

    @Override
    public final void onNeutral() {
    }
}
