/*
 * Receives the checked item indices and their texts from a multiple-choice list.
 */
package com.rallabex.util.dialog;

public interface MultiChoiceListener {

    void onMultiSelect(Integer[] indices, CharSequence[] items);
}
