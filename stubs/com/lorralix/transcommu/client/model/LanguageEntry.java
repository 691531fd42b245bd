/*
 * Stands in for the translation SDK's client library (com.lorralix.transcommu.client), which can't
 * be had: a language of a catalog, as the stand-in translation server sends it.
 */
package com.lorralix.transcommu.client.model;

public class LanguageEntry {
    private final int id;
    private final String name;

    public LanguageEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
