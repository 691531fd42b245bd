package com.lorralix.android.transcommusdk;

/**
 * Thrown when a screen is started without what it needs, such as the ApplicationCode extra.
 */
public class ConfigException extends RuntimeException {

    /**
     * Unchecked, so it needs no throws clause where it is raised.
     */
    public ConfigException(String message) {
        super(message);
    }
}
