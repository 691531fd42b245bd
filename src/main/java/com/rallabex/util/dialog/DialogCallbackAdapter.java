package com.rallabex.util.dialog;

/**
 * Base where show does nothing; subclasses handle both buttons.
 */
public abstract class DialogCallbackAdapter implements DialogCallback {

    @Override
    public final void onShow() {
    }
}
