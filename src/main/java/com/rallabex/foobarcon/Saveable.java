package com.rallabex.foobarcon;

/**
 * A settings screen whose host tells it when to store what it shows.
 */
interface Saveable
{
    /**
     * WidgetConfigActivity calls this on back, before reporting success and redrawing the widget.
     */
    void save();
}
