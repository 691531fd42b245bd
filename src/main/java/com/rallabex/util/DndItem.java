/*
 * One row of ListDndPreference's reorderable list: the shown label, the stored value and whether
 * it is selected.
 */
package com.rallabex.util;

final class DndItem {
    final ListDndPreference owner;
    String label;
    String value;
    boolean checked;

    DndItem(ListDndPreference owner, CharSequence label, CharSequence value, boolean checked) {
        this.owner = owner;
        this.label = label.toString();
        this.value = value.toString();
        this.checked = checked;
    }
}
