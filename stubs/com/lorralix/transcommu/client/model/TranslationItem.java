/*
 * Stands in for the translation SDK's client library (com.lorralix.transcommu.client), which can't
 * be had: a text to translate, in the source language, with the translations made so far.
 */
package com.lorralix.transcommu.client.model;

public class TranslationItem {
    private final int id;
    private final Meaning source;
    private Meaning[] translations;

    public TranslationItem(int id, Meaning source, Meaning[] translations) {
        this.id = id;
        this.source = source;
        this.translations = translations;
    }

    public int getId() {
        return id;
    }

    public Meaning getSource() {
        return source;
    }

    public Meaning[] getTranslations() {
        return translations;
    }

    public void setTranslations(Meaning[] translations) {
        this.translations = translations;
    }
}
