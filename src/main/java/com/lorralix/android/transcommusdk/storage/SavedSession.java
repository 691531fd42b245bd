package com.lorralix.android.transcommusdk.storage;

/**
 * The user name and password of the logged-in user, as SessionStore keeps them.
 */
public final class SavedSession {

    private final String userName;
    private final String password;

    SavedSession(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * May be null: loadSession passes null as the default when no password is stored.
     */
    public String getPassword() {
        return password;
    }
}
