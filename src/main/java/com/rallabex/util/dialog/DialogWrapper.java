/*
 * Entry point for building dialogs: it always creates a MaterialDialogBuilder and forwards a few
 * starting calls to it. Each call returns the builder itself, so the rest of a chain runs on the
 * builder and not on this wrapper.
 */
package com.rallabex.util.dialog;

import android.content.Context;
import android.view.View;

public final class DialogWrapper {

    private DialogBuilderBase builder;

    public DialogWrapper(Context context) {
        builder = new MaterialDialogBuilder(context);
    }

    public final DialogBuilderBase setTitle(int string) {
        return builder.setTitle(string);
    }

    public final DialogBuilderBase setTitle(CharSequence title) {
        return builder.setTitle(title);
    }

    public final DialogBuilderBase clearContent() {
        return builder.clearContent();
    }

    public final DialogBuilderBase setItemsArray(Object... objectArray) {
        return builder.setItemsArray(objectArray);
    }

    public final DialogBuilderBase setCustomView(View layout) {
        return builder.setCustomView(layout);
    }
}
