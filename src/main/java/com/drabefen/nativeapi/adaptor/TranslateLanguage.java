/*
 * Mutable pair of a language code and its readable description.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A language offered for simultaneous interpretation.
 */
public class TranslateLanguage {
    public String languageCode;
    public String languageDesc;
}
