/*
 * Rebuilds GridViewCompat.SavedState objects from a Parcel and allocates typed arrays of them, as
 * Parcelable.Creator requires when state is read back.
 */
package com.rallabex.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that returns a {@link GridViewCompat.SavedState}.
 */
/*package*/ final class SavedStateCreator implements Parcelable.Creator {
    @Override
    @SuppressWarnings("unused")
    public final Object[] newArray(int size) {
        return new GridViewCompat.SavedState[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new GridViewCompat.SavedState(in);
    }
}
