/*
 * Holds one drawer row, which is either a title with an optional icon resource and tag, or a
 * title-only header. Only the one-argument constructor creates a header. An icon of 0 means no
 * icon. enabled starts true and is the only field that can change after construction.
 */
package com.rallabex.view;

public final class NavigationItem {

    private String  title;

    private int     icon;

    private boolean header = false;

    private boolean enabled = true;

    private Object  tag;

    public NavigationItem(String title) {
        this.title = title;
        this.header = true;
    }

    public NavigationItem(String title, int icon, Object tag) {
        this.title = title;
        this.icon = icon;
        this.tag = tag;
    }

    public NavigationItem(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public final String getTitle() {
        return title;
    }

    public final int getIcon() {
        return icon;
    }

    public final boolean isHeader() {
        return header;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final Object getTag() {
        return tag;
    }
}
