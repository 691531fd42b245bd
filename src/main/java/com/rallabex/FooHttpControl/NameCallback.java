/*
 * Receives the numbered playlist name that UniquePlaylistTask builds, called from its
 * handleResult.
 */
package com.rallabex.FooHttpControl;

public interface NameCallback
{
    void onNameReady(String numberedName);
}
