package com.drabefen.nativeapi.adaptor;

/**
 * A user's simultaneous-interpretation settings (TranslateEngine.getTranslateInfo).
 */
public class TranslateInfo {
}
