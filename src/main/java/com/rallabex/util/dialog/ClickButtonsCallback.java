/*
 * Routes the positive and negative buttons to two optional DialogInterface click listeners; the
 * neutral button does nothing. Each listener receives 0 as its button argument, so that value
 * cannot tell the buttons apart.
 */
package com.rallabex.util.dialog;

import android.content.DialogInterface;

final class ClickButtonsCallback extends DialogCallbackAdapter {

    final DialogInterface.OnClickListener negativeListener;
    final DialogInterface.OnClickListener positiveListener;

    ClickButtonsCallback(DialogInterface.OnClickListener callback,
                         DialogInterface.OnClickListener callbackNegative) {
        positiveListener = callback;
        negativeListener = callbackNegative;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        if (positiveListener != null) positiveListener.onClick(dialog, 0);
    }

    @Override
    public final void onNegative(DialogInterface dialog) {
        if (negativeListener != null) negativeListener.onClick(dialog, 0);
    }
}
