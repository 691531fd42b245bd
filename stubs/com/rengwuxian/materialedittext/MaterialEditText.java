/*
 * Stand-in for MaterialEditText (com.rengwuxian.materialedittext): the framework's EditText with a
 * floating label, a small line of text drawn above the field once it holds text. Only the members
 * the app calls.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    private CharSequence floatingLabelText;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialEditText(Context context) {
        super(context);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        // room above the text for the label
        labelPaint.setTextSize(getTextSize() * 0.75f);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) labelPaint.getTextSize(),
                getPaddingRight(), getPaddingBottom());
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(floatingLabelText) && length() > 0) {
            labelPaint.setColor(getCurrentHintTextColor());
            canvas.drawText(floatingLabelText, 0, floatingLabelText.length(),
                    getScrollX() + getPaddingLeft(), -labelPaint.ascent(), labelPaint);
        }
    }
}
