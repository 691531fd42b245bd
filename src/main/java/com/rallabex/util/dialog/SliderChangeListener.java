/*
 * Updates the value label while the slider moves, turning the bar's 0-based progress into a
 * stepped value in the real range.
 */
package com.rallabex.util.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    final int step;
    final int minValue;
    final TextView valueView;

    SliderChangeListener(int step, int minValue, TextView valueView) {
        this.step = step;
        this.minValue = minValue;
        this.valueView = valueView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rounds to the nearest step; with step 5, progress 13 gives 15, and step 0 gives 0.
        int currentValue = Math.round((float) progress / step) * step;
        // Progress counts from 0, so minValue is added back: with min 10, step 5 and progress 13,
        // the label shows 25.
        currentValue += minValue;
        valueView.setText(String.valueOf(currentValue));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
