/*
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs): the dialog, its
 * Builder, ButtonCallback and the list callbacks. The work is handed on to the framework's
 * AlertDialog: title, content text, a plain, single-choice or multi-choice list or a custom view,
 * and up to three buttons. Only the members the app calls.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends AlertDialog implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener {

    protected final Builder builder;
    private ListView listView;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        this.builder = builder;
        setTitle(builder.title);
        setMessage(builder.content);
        if (builder.items != null) {
            int itemLayout = android.R.layout.simple_list_item_1;
            if (builder.listCallbackSingleChoice != null) {
                itemLayout = android.R.layout.simple_list_item_single_choice;
            } else if (builder.listCallbackMultiChoice != null) {
                itemLayout = android.R.layout.simple_list_item_multiple_choice;
            }
            listView = new ListView(getContext());
            listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), itemLayout, builder.items));
            if (builder.listCallbackSingleChoice != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (builder.selectedIndex >= 0) listView.setItemChecked(builder.selectedIndex, true);
            } else if (builder.listCallbackMultiChoice != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (builder.selectedIndices != null) {
                    for (Integer index : builder.selectedIndices) listView.setItemChecked(index, true);
                }
            }
            listView.setOnItemClickListener(this);
            setView(listView);
        } else if (builder.customView != null) {
            View view = builder.customView;
            if (builder.wrapCustomViewInScroll) {
                ScrollView scrollView = new ScrollView(getContext());
                scrollView.addView(view);
                view = scrollView;
            }
            setView(view);
        }
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, this);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, this);
        if (builder.neutralText != null) setButton(BUTTON_NEUTRAL, builder.neutralText, this);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * The button of the action; null before the dialog is created (shown).
     */
    public final View getActionButton(DialogAction which) {
        // Material-dialogs lays out its buttons when the dialog is built, so there they exist
        // before show; this stub relies on the framework AlertDialog, which makes them only on
        // create.
        return getButton(which.which);
    }

    public final void setActionButton(DialogAction which, int titleRes) {
        Button button = getButton(which.which);
        button.setText(titleRes);
        button.setVisibility(View.VISIBLE);
    }

    // a button: list choices go out on the positive one, then the button callback; the framework
    // dismisses the dialog afterwards
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            if (builder.listCallbackSingleChoice != null) {
                int index = listView.getCheckedItemPosition();
                // The boolean the callback returns is not read here. Material-dialogs uses it to
                // accept or refuse the choice.
                builder.listCallbackSingleChoice.onSelection(this, null, index,
                        index >= 0 ? builder.items[index] : null);
            } else if (builder.listCallbackMultiChoice != null) {
                List<Integer> indices = new ArrayList<Integer>();
                List<CharSequence> texts = new ArrayList<CharSequence>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < builder.items.length; i++) {
                    if (checked.get(i)) {
                        indices.add(i);
                        texts.add(builder.items[i]);
                    }
                }
                builder.listCallbackMultiChoice.onSelection(this,
                        indices.toArray(new Integer[indices.size()]),
                        texts.toArray(new CharSequence[texts.size()]));
            }
        }
        if (builder.callback == null) return;
        if (which == BUTTON_POSITIVE) builder.callback.onPositive(this);
        else if (which == BUTTON_NEGATIVE) builder.callback.onNegative(this);
        else if (which == BUTTON_NEUTRAL) builder.callback.onNeutral(this);
    }

    // a list item: a list with an item callback chooses and closes; so does a single-choice list
    // without a positive button; otherwise the list only keeps the checked state
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.listCallbackSingleChoice != null) {
            if (builder.positiveText == null) {
                dismiss();
                builder.listCallbackSingleChoice.onSelection(this, view, position, builder.items[position]);
            }
        } else if (builder.listCallback != null) {
            dismiss();
            builder.listCallback.onSelection(this, view, position, builder.items[position]);
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected int selectedIndex = -1;
        protected ListCallbackMultiChoice listCallbackMultiChoice;
        protected Integer[] selectedIndices;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected ButtonCallback callback;
        protected Theme theme = Theme.LIGHT;
        protected boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.listCallbackMultiChoice = callback;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder neutralText(int neutralRes) {
            return neutralText(context.getText(neutralRes));
        }

        public Builder neutralText(CharSequence message) {
            this.neutralText = message;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            // Unlike material-dialogs, whose customView throws IllegalStateException when content
            // or items are already set, this stub keeps everything; the constructor then shows
            // items in place of the view, and the content text as well.
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * Told which button was pressed; override the ones needed.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * Returns whether the choice is accepted.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        /**
         * Returns whether the choice is accepted.
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }
}
