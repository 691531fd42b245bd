package com.lorralix.android.transcommusdk;

/**
 * Hands out the texts the screens show.
 */
public final class UiStringsProvider {

    /**
     * One instance per process; every caller of get() receives the same object.
     */
    private static final UiStrings STRINGS = new UiStrings();

    private UiStringsProvider() {
    }

    public static UiStrings get() {
        return STRINGS;
    }
}
