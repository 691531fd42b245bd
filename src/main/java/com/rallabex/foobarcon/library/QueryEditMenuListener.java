/*
 * Acts on the query-edit popup. One item opens the tag picker; the other rewrites the anchor
 * button's step field as a meta_sep split of a single tag.
 */
package com.rallabex.foobarcon.library;

import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.AutoComplete;
import com.rallabex.util.Utils;

final class QueryEditMenuListener implements PopupMenu.OnMenuItemClickListener
{
	QueryEditMenuListener(QueryEditClickListener listener, View anchor)
	{
		this.clickListener = listener;
		this.anchor = anchor;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_add_common_tag:
				CustomQueryDialog.showTagPicker(clickListener.fragment, anchor);
				break;
			
			case R.id.menu_split_tag:
				AutoComplete view = null;
				// The anchor id selects the step field; any other id leaves view null, and the
				// item then does nothing.
				switch (anchor.getId())
				{
					case R.id.query_btn1 :
						view = clickListener.fragment.step1Edit;
						break;
					case R.id.query_btn2 :
						view = clickListener.fragment.step2Edit;
						break;
					case R.id.query_btn3 :
						view = clickListener.fragment.step3Edit;
						break;
					default :
				}
				
				if (view != null)
				{
					String tag = view.getText().toString().trim();
					
					boolean succeed = false;
					
					// Text that already holds meta_sep is refused. Otherwise one leading and one
					// trailing percent sign are stripped, and only a non-empty tag with no other
					// percent sign is wrapped. For example, %artist% becomes
					// $meta_sep(artist,';'), while %a%%b% or empty text shows the toast.
					if (!tag.contains("meta_sep"))
					{
						tag = tag.replaceAll("^%|%$", "");
						if (!tag.contains("%") && tag.length() != 0)
						{
							view.setText("$meta_sep(" + tag + ",';')");
							succeed = true;
						}
					}

					if (!succeed)
					{
						Utils.showToast(clickListener.fragment.getActivity(),
							"Please check your tag");
					}
				}
				break;
			
			default :
				// Other items return false, reporting them unhandled.
				return false;
		}
		return true;
	}
	
	final QueryEditClickListener clickListener;
	final View anchor;
}
