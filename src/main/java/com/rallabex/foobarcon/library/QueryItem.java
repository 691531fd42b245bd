/*
 * One browse query shown in the library's query list, with its id, label, icon and subtitle (its
 * pattern, or "folder"). Items start checked, and ids that start with "C" mark user-made queries.
 */
package com.rallabex.foobarcon.library;

import android.content.Context;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.CheckableItem;
import com.rallabex.foobarcon.adapter.IconItem;

final class QueryItem implements CheckableItem, IconItem {

    boolean checked;//是否选中
    final String id;//编号
    int iconRes;//图标资源
    final boolean isCustom;//是否自定义
    String label;//标签
    String subtitle;//副标题

    /**
     * The id and label are empty and the icon is 0.
     */
    QueryItem(String subTitle) {
        this("", "", 0, subTitle);
    }

    QueryItem(Context context, String id, int labelRes, int iconRes, String subTitle) {
        this(id, context.getString(labelRes), iconRes, subTitle);
    }

    QueryItem(String id, String label, String subTitle) {
        this(id, label, R.drawable.ic_custom, subTitle);
    }

    private QueryItem(String id, String label, int iconRes, String subTitle) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
        subtitle = subTitle;
        checked = true;
        // Ids from QueryListStore.addQuery begin with "C", so they count as custom; "P" ids do
        // not.
        isCustom = id.startsWith("C");
    }

    public final int getIconResId() {
        return this.iconRes;
    }

    public final String toString() {
        return label == null ? "" : label;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
    }

    public final boolean isTinted() {
        return true;
    }
}
