/*
 * Maps a fraction linearly to a scroll speed: 0.5 gives half of the list's maxScrollSpeed.
 */
package com.rallabex.foobarcon.view;

final class DndScaleFactor implements FloatTransform
{
    final DndListView view;

    DndScaleFactor(DndListView view)
    {
        this.view = view;
    }

    @Override
    public final float transform(float slideRegionFrac)
    {
        return this.view.maxScrollSpeed * slideRegionFrac;
    }
}
