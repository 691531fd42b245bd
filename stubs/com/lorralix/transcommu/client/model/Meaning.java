/*
 * Stands in for the translation SDK's client library (com.lorralix.transcommu.client), which can't
 * be had: one text of an item in one language, with its author and a note on its context.
 */
package com.lorralix.transcommu.client.model;

public class Meaning {
    private final String author;
    private final String text;
    private final String context;

    public Meaning(String author, String text, String context) {
        this.author = author;
        this.text = text;
        this.context = context;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public String getContext() {
        return context;
    }
}
