/*
 * Caches the text and icon views that ColumnAdapter finds in an inflated row.
 */
package com.rallabex.view;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

    final ColumnAdapter owner;
    TextView[]    texts;
    ImageView     icon;

    protected ViewHolder(ColumnAdapter owner) {
        this.owner = owner;
    }

}
