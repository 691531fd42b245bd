package com.rallabex.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView with the choice-mode API (setChoiceMode, setItemChecked, getCheckedItemPositions,
 * getCheckedItemPosition, isItemChecked, clearChoices) and getNumColumns. From API 11 on GridView
 * has all of them itself, and keeps the checked states in its own saved state.
 */
public class GridViewCompat extends GridView {

    public GridViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The grid's saved state, rebuilt by {@link SavedStateCreator}.
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Android looks up this public static field by the name CREATOR when it rebuilds the state
         * from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        /**
         * Reads back only what BaseSavedState wrote; no fields of its own are kept.
         */
        SavedState(Parcel in) {
            super(in);
        }
    }
}
