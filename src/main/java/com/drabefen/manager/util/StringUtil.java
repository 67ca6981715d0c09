/*
 * Turns Han characters into toneless lowercase pinyin while copying all other text as is, and
 * splits strings into fixed-size groups joined by a separator.
 */
package com.drabefen.manager.util;

import android.os.Build;

/**
 * String helpers: pinyin of Chinese names and grouping of codes.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Toneless pinyin of each Chinese character, other characters kept as they are; e.g. "张三a"
     * gives "zhangsana". Needs the ICU transliterator of Android 10+; on older systems the text
     * comes back unchanged. null gives "".
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        // Han-Latin yields pinyin with tone marks; Latin-ASCII then strips the marks.
        android.icu.text.Transliterator transliterator =
                android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
        StringBuilder sb = new StringBuilder(text.length() * 3);
        // Walks by code point, so characters stored as surrogate pairs are converted or copied
        // whole.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                // Converting one character at a time leaves non-Han text untouched; spaces the
                // transliterator inserts are removed before lowercasing.
                sb.append(transliterator.transliterate(ch).replace(" ", "").toLowerCase());
            } else {
                sb.append(ch);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Splits text into groups of groupSize characters joined by separator: "123456789" to "123-456-789". */
    public static String fit(String text, int groupSize, char separator) {
        // null text or a non-positive group size returns the text unchanged, which also avoids
        // dividing by zero below.
        if (text == null || groupSize <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() + text.length() / groupSize);
        for (int i = 0; i < text.length(); i++) {
            // A separator goes before each index that starts a new group, never before the first,
            // so none trails: "12345" with size 2 and '-' gives "12-34-5".
            if (i > 0 && i % groupSize == 0) {
                sb.append(separator);
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}
