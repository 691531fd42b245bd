/*
 * Stands in for the translation SDK's client library (com.lorralix.transcommu.client), which can't
 * be had: an application's catalog, the languages its texts can be translated from and into.
 */
package com.lorralix.transcommu.client.model;

public class TranslationCatalog {
    private final String applicationCode;
    private final boolean loginOptional;
    private final LanguageEntry[] sourceLanguages;
    private final LanguageEntry[] targetLanguages;

    public TranslationCatalog(String applicationCode, boolean loginOptional, LanguageEntry[] sourceLanguages, LanguageEntry[] targetLanguages) {
        this.applicationCode = applicationCode;
        this.loginOptional = loginOptional;
        this.sourceLanguages = sourceLanguages;
        this.targetLanguages = targetLanguages;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public boolean isLoginOptional() {
        return loginOptional;
    }

    public LanguageEntry[] getSourceLanguages() {
        return sourceLanguages;
    }

    public LanguageEntry[] getTargetLanguages() {
        return targetLanguages;
    }
}
