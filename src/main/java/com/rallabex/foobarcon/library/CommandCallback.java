/*
 * Result callback for a library menu command's task: it reports the Boolean outcome through the
 * command's callback with onDone, and only then clears the busy state.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.util.ValueCallback;

final class CommandCallback implements ValueCallback {

    final LibraryMenuCommand command;

    CommandCallback(LibraryMenuCommand c) {
        command = c;
    }

    @Override
    public final void onResult(Object value) {
        command.callback.onDone(command, (Boolean) value);
        command.callback.setBusy(command, false);
    }
}
