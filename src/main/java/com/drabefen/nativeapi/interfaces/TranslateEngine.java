/*
 * Static-only gateway to native translation data: the language list, per-user translation info and
 * flag, and the receive language code set per user id.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.TranslateInfo;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

public class TranslateEngine {

    private TranslateEngine(){}

    public static native TranslateLanguage[] getTranslateLanguageList();

    public static native TranslateInfo getTranslateInfo(long userId);

    public static native boolean isTranslateUser(long userId);

    public static native void setReceiveLanguage(long userId,String code);

}
