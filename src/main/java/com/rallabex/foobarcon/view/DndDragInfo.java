/*
 * Holds an x and y position tied to one DndListView.
 */
package com.rallabex.foobarcon.view;

final class DndDragInfo
{
    private DndDragInfo(DndListView dndListView)
    {
        owner = dndListView;
    }

    int positionX;
    int positionY;

    final DndListView owner;
}
