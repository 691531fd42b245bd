/*
 * Static helpers that build and show common dialogs through DialogWrapper: confirm alerts, a
 * prompt with one text field, and an integer slider. Button presses reach the caller through
 * callback objects. The text prompt stores its result in the shared static lastInput, and the
 * caller reads it through getLastInput during or after its own callback. In the Res variants a
 * resource id of 0 means no text, except for the positive button, which falls back to OK.
 */
package com.rallabex.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rallabex.foobarcon.R;
import com.rallabex.util.ValueCallback;

@SuppressWarnings("WeakerAccess")
public final class Dialogs {

    public static void showAlert(Context context, CharSequence title,
                                 CharSequence contentText, CharSequence positiveText,
                                 DialogInterface.OnClickListener callbackOk,
                                 DialogInterface.OnClickListener callbackNegative) {
        // Every alert also gets a Cancel button, and each of the two listeners fires only for its
        // own button.
        if (positiveText == null) positiveText = context.getText(android.R.string.ok);
        DialogWrapper wrapper = new DialogWrapper(context);
        wrapper.setTitle(title).setContentText(contentText)
                .setPositiveLabel(positiveText)
                .withCancelButton()
                .setCallback(new ClickButtonsCallback(callbackOk, callbackNegative))
                .create().show();
    }

    public static void showAlertRes(Context context, int title, int content,
                                    int positiveRes,
                                    DialogInterface.OnClickListener callbackOk,
                                    DialogInterface.OnClickListener callbackCancel) {
        CharSequence titleStr = title == 0 ? null : context.getText(title);
        CharSequence contentStr = content == 0 ? null : context.getText(content);
        CharSequence okStr = context.getText(positiveRes == 0 ? android.R.string.ok : positiveRes);
        showAlert(context, titleStr, contentStr, okStr, callbackOk, callbackCancel);
    }

    public static void showAlertMixed(Context context, CharSequence title, int content,
                                      int positiveRes,
                                      DialogInterface.OnClickListener callbackOk,
                                      DialogInterface.OnClickListener callbackCancel) {
        CharSequence contentStr = content == 0 ? null : context.getText(content);
        CharSequence okStr = context.getText(positiveRes == 0 ? android.R.string.ok : positiveRes);
        showAlert(context, title, contentStr, okStr, callbackOk, callbackCancel);
    }

    /**
     * Written by EditTextCallback before it forwards a button press: the field text on OK, null on
     * Cancel. All edit dialogs share it, so it holds the result of whichever one was answered
     * last.
     */
    static String lastInput;

    public static String getLastInput() {
        return lastInput;
    }

    public static Dialog showEditDialog(Context context, CharSequence title,
                                        CharSequence value, CharSequence okButton, CharSequence hint,
                                        DialogCallback callback) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_one_edittext, null);
        MaterialEditText input = (MaterialEditText) customView.findViewById(R.id.edit1);
        input.setText(value);
        input.setFloatingLabelText(hint);
        input.setHint(hint);
        // withSoftInput makes create show the keyboard with the dialog; the returned dialog is
        // already showing.
        Dialog dialog = new DialogWrapper(context)
                .setTitle(title)
                .setPositiveLabel(okButton)
                .withCancelButton()
                .setCustomView(customView)
                .withSoftInput()
                .setCallback(new EditTextCallback(input, callback))
                .create();
        dialog.show();
        return dialog;
    }

    public static void showEditDialogRes(Context context, int title, CharSequence value,
                                         int okButton, int hint, DialogCallback callback) {
        CharSequence titleStr = title == 0 ? null : context.getText(title);
        CharSequence okButtonStr = context.getText(okButton == 0 ? android.R.string.ok : okButton);
        CharSequence hintStr = hint == 0 ? null : context.getText(hint);
        showEditDialog(context, titleStr, value, okButtonStr, hintStr, callback);
    }

    /**
     * options holds the minimum, maximum, step and start value in that order, so it needs at least
     * four entries.
     */
    public static void showSliderDialog(Activity activity, int title, int msg,
                                        int[] options, ValueCallback<Integer> callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_slider, null);
        int minValue = options[0];
        int maxValue = options[1];
        int step = options[2];
        int startValue = options[3];
        SeekBar seekBar = (SeekBar) customView.findViewById(R.id.seek_bar);
        final TextView currentValue = (TextView) customView.findViewById(R.id.current_value);
        // The label first shows the raw start value, before the listener applies any step
        // rounding.
        currentValue.setText(String.valueOf(startValue));
        ((TextView) customView.findViewById(R.id.min_value)).setText(String.valueOf(minValue));
        ((TextView) customView.findViewById(R.id.max_value)).setText(String.valueOf(maxValue));
        TextView msgTextView = (TextView) customView.findViewById(R.id.msg);
        if (msg != 0) {
            msgTextView.setText(msg);
            msgTextView.setVisibility(View.VISIBLE);
        } else {
            msgTextView.setVisibility(View.GONE);
        }
        // The SeekBar runs from 0, so progress is the offset from minValue: with min 10, max 50
        // and start 20, the bar gets max 40 and progress 10.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(startValue - minValue);

        // The bar itself moves in single units; only the shown label snaps to steps.
        seekBar.setOnSeekBarChangeListener(new SliderChangeListener(step, minValue, currentValue));

        new DialogWrapper(activity).setTitle(title).withOkButton().withCancelButton()
                .setCustomView(customView)
                .setCallback(new SliderDialogCallback(callback, seekBar, step, minValue)).create().show();
    }

    public static void setSoftInputMode(Dialog dialog, boolean adjust) {
        if (dialog == null)
            return;
        try {
            // Any exception from the window call is ignored, and the mode is left unchanged.
            dialog.getWindow().setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            // Ignore
        }
    }
}
