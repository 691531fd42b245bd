/*
 * Implements the builder contract on top of the MaterialDialogs library's Builder: each setter
 * forwards to one underlying builder and returns this. create applies the dark theme when the app
 * uses it, builds the dialog and hands it to applySoftInput. The list setters pair the items with
 * adapter classes that turn library callbacks into ChoiceListener or MultiChoiceListener calls.
 * Button presses go through DialogCallbackWrapper.
 */
package com.rallabex.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.rallabex.util.Dimens;
import com.rallabex.util.ThemeUtils;

import java.util.Arrays;

@SuppressWarnings("FieldCanBeLocal")
final class MaterialDialogBuilder extends DialogBuilderBase {

    private final MaterialDialog.Builder builder;

    public MaterialDialogBuilder(Context context) {
        super(context);
        builder = new MaterialDialog.Builder(context);
    }

    @Override
    public final DialogBuilderBase clearContent() {
        // The cast is needed because a bare null would match more than one content overload.
        builder.content((CharSequence) null);
        return this;
    }

    @Override
    public final DialogBuilderBase setTitle(int string) {
        builder.title(string);
        return this;
    }

    @Override
    public final DialogBuilderBase setTitle(CharSequence title) {
        builder.title(title);
        return this;
    }

    @Override
    public final DialogBuilderBase setItemsArray(Object... objectArray) {
        // Copies the items into a CharSequence array for the library; any element that is not a
        // CharSequence makes the copy throw ArrayStoreException.
        builder.items(Arrays.copyOf(objectArray, objectArray.length, CharSequence[].class));
        return this;
    }

    @Override
    public final DialogBuilderBase setContentText(CharSequence text) {
        builder.content(text);
        return this;
    }

    @Override
    public final DialogBuilderBase setContent(int stringId) {
        builder.content(stringId);
        return this;
    }

    @Override
    public final DialogBuilderBase removeButtons() {
        // Clears the text of all three buttons, including any set earlier in the chain.
        builder.positiveText((CharSequence) null).negativeText((CharSequence) null).neutralText((CharSequence) null);
        return this;
    }

    @Override
    public final DialogBuilderBase setItemsList(String[] options) {
        builder.items(options);
        return this;
    }

    @Override
    public final DialogBuilderBase setItemCallback(ChoiceListener callback) {
        builder.itemsCallback(new ChoiceCallbackAdapter(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setItems(int listResid) {
        builder.items(listResid);
        return this;
    }

    @Override
    public final DialogBuilderBase setItems(int listResid, ChoiceListener callback) {
        builder.items(listResid).itemsCallback(new ChoiceCallbackAdapter(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setSingleChoiceItems(int selectedIndex, ChoiceListener callback) {
        // selectedIndex marks the item that starts out checked.
        builder.itemsCallbackSingleChoice(selectedIndex, new ButtonChoiceWrapper(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setMultiChoiceItems(Integer[] indices,
                                                       MultiChoiceListener callback) {
        builder.itemsCallbackMultiChoice(indices, new MultiChoiceWrapper(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase setPositiveText(int stringRes) {
        builder.positiveText(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setNegativeText(int stringRes) {
        builder.negativeText(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setNeutralText(int stringRes) {
        builder.neutralText(stringRes);
        return this;
    }

    @Override
    public final DialogBuilderBase setPositiveLabel(CharSequence text) {
        builder.positiveText(text);
        return this;
    }

    @Override
    public final DialogBuilderBase setCustomView(View layout) {
        // Sets 24 dp of left and right padding on the given view itself and keeps its top and
        // bottom padding; false asks the library not to wrap the view in a scroll view.
        final int paddingDp = Dimens.dpToPx(layout.getContext(), 24);
        layout.setPadding(paddingDp, layout.getPaddingTop(), paddingDp, layout.getPaddingBottom());
        builder.customView(layout, false);
        return this;
    }

    @Override
    public final DialogBuilderBase setCallback(DialogCallback callback) {
        builder.callback(new DialogCallbackWrapper(this, callback));
        return this;
    }

    @Override
    public final DialogBuilderBase keepOpenOnTouchOutside() {
        builder.canceledOnTouchOutside(false);
        return this;
    }

    @Override
    public final Dialog create() {
        // The theme is checked at create time, so a theme change between the setters and create
        // still takes effect.
        if (ThemeUtils.isDarkTheme()) builder.theme(Theme.DARK);
        MaterialDialog dialog = builder.build();
        // The soft input mode is applied to the built dialog before the caller shows it.
        applySoftInput(dialog);
        return dialog;
    }
}
