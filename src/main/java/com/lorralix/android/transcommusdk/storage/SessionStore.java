/*
 * Saves, loads and clears a user name and password in the private preferences file
 * "transcommu_session". loadSession returns null until saveSession has run, and again after
 * clearSession.
 */
package com.lorralix.android.transcommusdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login across screens and restarts, in the SDK's own shared preferences.
 */
public final class SessionStore {

    private final SharedPreferences prefs;

    public SessionStore(Context context) {
        this.prefs = context.getSharedPreferences("transcommu_session", Context.MODE_PRIVATE);
    }

    public void saveSession(String userName, String password) {
        // commit writes to disk before returning, so a later loadSession, even on another
        // SessionStore, sees both values.
        this.prefs.edit().putString("UserName", userName).putString("Password", password).commit();
    }

    // ログインしていなければ null を返す
    public SavedSession loadSession() {
        String userName = this.prefs.getString("UserName", null);
        // Only the user name decides whether a login exists; a stored name without a password
        // still yields a SavedSession whose password is null.
        if (userName == null) {
            return null;
        }
        return new SavedSession(userName, this.prefs.getString("Password", null));
    }

    public void clearSession() {
        // clear empties the whole file, so it removes both keys.
        this.prefs.edit().clear().commit();
    }
}
