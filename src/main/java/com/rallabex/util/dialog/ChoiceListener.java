/*
 * Receives the index of the item chosen from a dialog list.
 */
package com.rallabex.util.dialog;

public interface ChoiceListener {

    void onSelect(int position);
}
