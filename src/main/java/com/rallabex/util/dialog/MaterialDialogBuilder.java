package com.rallabex.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.ah;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.o;
import com.rallabex.util.Dimens;
import com.rallabex.util.ThemeUtils;

/**
 * Adapts the material dialog builder to the DialogBuilderBase chain; every setter returns this.
 */
@SuppressWarnings("FieldCanBeLocal")
final class MaterialDialogBuilder extends DialogBuilderBase {

    private final o builder;

    public MaterialDialogBuilder(Context context) {
        super(context);
        builder = new o(context);
    }

    @Override
    public final DialogBuilderBase clearContent() {
        builder.c();
        return this;
    }

    @Override
    public final DialogBuilderBase setTitle(int string) {
        builder.a(string);
        return this;
    }

    @Override
    public final DialogBuilderBase setMessage(CharSequence string) {
        builder.a(string);
        return this;
    }

    @Override
    public final DialogBuilderBase setItemsArray(Object... objectArray) {
        builder.a(objectArray);
        return this;
    }

    @Override
    public final DialogBuilderBase setContentText(CharSequence title) {
        builder.b(title);
        return this;
    }

    @Override
    public final DialogBuilderBase setContent(int stringId) {
        builder.b(stringId);
        return this;
    }

    @Override
    public final DialogBuilderBase removeButtons() {
        builder.b();
        return this;
    }

    @Override
    public final DialogBuilderBase setItemsList(String[] options) {
        builder.a(options);
        return this;
    }

    @Override
    public final DialogBuilderBase setItemCallback(ChoiceListener callback) {
        builder.a(new ChoiceCallbackAdapter(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setItems(int listResid, ChoiceListener callback) {
        builder.a(listResid, new ButtonChoiceWrapper(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setMultiChoiceItems(Integer[] indices,
                                                       MultiChoiceListener callback) {
        builder.a(indices, new MultiChoiceWrapper(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setPositiveText(int stringRes) {
        builder.c(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setNegativeText(int stringRes) {
        builder.e(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setNeutralText(int stringRes) {
        builder.d(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setPositiveLabel(CharSequence title) {
        builder.c(title);
        return this;
    }

    @Override
    public final DialogBuilderBase setCustomView(View layout) {
        // Sets 24dp of left and right padding on the custom view, overwriting what it had; top and
        // bottom stay.
        final int paddingDp = Dimens.dpToPx(layout.getContext(), 24);
        layout.setPadding(paddingDp, layout.getPaddingTop(), paddingDp, layout.getPaddingBottom());
        builder.a(layout);
        return this;
    }

    @Override
    public final DialogBuilderBase setCallback(DialogCallback callback) {
        builder.a(new DialogCallbackWrapper(this, callback));
        return this;
    }

    @Override
    public final Dialog create() {
        // The dark theme is applied only when it is active at create time, so it must be set
        // before the call.
        if (ThemeUtils.isDarkTheme()) builder.f(ah.b);
        j dialog = builder.d();
        // The keyboard mode is applied right after the dialog is built, before it is shown.
        applySoftInput(dialog);
        return dialog;
    }
}
