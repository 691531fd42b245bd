/*
 * Stand-in for MaterialEditText's MaterialAutoCompleteTextView (com.rengwuxian.materialedittext):
 * the framework's AutoCompleteTextView. Only the members the app calls.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context) {
        super(context);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
