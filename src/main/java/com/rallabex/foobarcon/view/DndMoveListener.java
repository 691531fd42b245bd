/*
 * Callback that receives a from position and a to position.
 */
package com.rallabex.foobarcon.view;

public interface DndMoveListener
{
    void onMove(int from, int to);
}
