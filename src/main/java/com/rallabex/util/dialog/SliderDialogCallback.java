/*
 * On OK, turns the slider position into a stepped value and passes it to the optional
 * ValueCallback; Cancel does nothing.
 */
package com.rallabex.util.dialog;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.rallabex.util.ValueCallback;

final class SliderDialogCallback extends SimpleDialogCallback {

    final ValueCallback callback; // nullable
    final SeekBar bar;
    final int step;
    final int minValue;

    SliderDialogCallback(ValueCallback callback, SeekBar bar, int step, int minValue) {
        this.callback = callback;
        this.bar = bar;
        this.step = step;
        this.minValue = minValue;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        if (callback != null) {
            int currentValue = Math.round(bar.getProgress() / step) * step;
            // Adds minValue back because the bar's progress counts from 0.
            currentValue += minValue;
            //noinspection unchecked
            callback.onResult(currentValue);
        }
    }
}
