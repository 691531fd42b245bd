/*
 * Stand-in for material-dialogs' Theme (com.afollestad.materialdialogs): light or dark dialogs,
 * handed on to the framework's light and dark alert dialog themes.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
