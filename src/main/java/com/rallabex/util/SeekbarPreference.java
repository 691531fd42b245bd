/*
 * Integer preference picked on a slider between min and max, snapped to multiples of step above
 * min. The value field is shared state: onCreateDialogView and getSummary reload it from storage,
 * onProgressChanged sets it from the slider, and onDialogClosed persists it on a positive close.
 * The SeekBar itself runs from 0 to max - min, offset by min.
 */
package com.rallabex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

public final class SeekbarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private final int defaultValue;
    private final int min;
    private final int max;
    private final int step;
    private int value;
    private TextView valueView;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekbarPreference,
                0, 0);

        this.min = a.getInt(R.styleable.SeekbarPreference_min, 0);
        this.max = a.getInt(R.styleable.SeekbarPreference_max, 100);
        this.step = a.getInt(R.styleable.SeekbarPreference_step, 1);
        a.recycle();

        // Read as a raw android:defaultValue attribute, falling back to 50 when it is absent.
        this.defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
    }

    @Override
    protected final View onCreateDialogView() {
        this.value = this.getPersistedInt(defaultValue);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_slider, null);
        // Padding of 16 dp on the sides and bottom and half that on top.
        int dp = Dimens.dpToPx(getContext(), 16);
        dialogView.setPadding(dp, dp/2, dp, dp);
        dialogView.setBackgroundColor(ThemeUtils.getWindowBackground(getContext()));

        final TextView minValue = (TextView) dialogView.findViewById(R.id.min_value);
        minValue.setText(Integer.toString(min));

        final TextView maxValue = (TextView) dialogView.findViewById(R.id.max_value);
        maxValue.setText(Integer.toString(max));

        final SeekBar slider = (SeekBar) dialogView.findViewById(R.id.seek_bar);
        // The bar only counts from zero, so min 10, max 60 and a value of 25 give a bar of 50 with
        // progress 15.
        slider.setMax(max - min);
        slider.setProgress(value - min);
        // The listener is attached after setProgress, so setting the start position neither calls
        // onProgressChanged before valueView is assigned nor snaps the stored value.
        slider.setOnSeekBarChangeListener(this);

        this.valueView = (TextView) dialogView.findViewById(R.id.current_value);
        this.valueView.setText(Integer.toString(value));

        return dialogView;
    }

    @Override
    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            return;
        }

        // A vetoing change listener leaves storage and the summary as they were; with persistence
        // off the value is still offered to it but not stored.
        if (!callChangeListener(value)) return;
        if (shouldPersist()) {
            this.persistInt(value);
        }
        this.notifyChanged();
    }

    @Override
    public final CharSequence getSummary() {
        String summary = super.getSummary().toString();
        // Overwrites value with the stored number, so getValue also returns it after a summary
        // refresh; the summary is a format string such as "%d ms".
        value = this.getPersistedInt(defaultValue);
        return String.format(summary, value);
    }

    public final int getValue() {
        return value;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rounds to the nearest step multiple. For example progress 7, step 5, min 10 gives 15.
        value = Math.round((float) progress / step) * step + min;
        this.valueView.setText(Integer.toString(value));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
