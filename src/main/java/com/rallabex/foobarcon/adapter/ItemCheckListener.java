/*
 * Copies a checkbox's new state onto the item stored in the checkbox's tag, if that item is a
 * CheckableItem; any other tag is ignored. SelectableListAdapter puts each row's item into that
 * tag.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	ItemCheckListener(SelectableListAdapter adapter) {
		this.owner = adapter;
	}
	final SelectableListAdapter owner;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		Object obj = buttonView.getTag();

		if (obj instanceof CheckableItem) {
			((CheckableItem)obj).setChecked(checked);
		}
	}

}
