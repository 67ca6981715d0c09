/*
 * Checks names typed by users for emoji, blank content and special characters; the pinyin and
 * special-character checks hand off to StringUtil and ValidatorUtil.
 */
package com.drabefen.manager.util;

/**
 * Checks on user-entered names.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text holds an emoji (pictographs, symbols, and their joiners/selectors). */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point so an emoji stored as a surrogate pair is tested as one value.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // Any code point in one of these ranges, or one of the single listed values, is enough;
        // e.g. a lone 0x200D makes containsEmoji true without any visible emoji.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }

    /** True when the text is empty or white space only (full-width spaces included). */
    public static boolean isAllSpace(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A char passes if either check accepts it: isWhitespace covers tabs and line breaks,
            // isSpaceChar covers non-breaking and full-width spaces. An empty string has no
            // failing char, so it returns true, like null.
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    /** True when the text contains a special character (see ValidatorUtil.isSpecialChar). */
    public static boolean isConSpeCharacters(String text) {
        return ValidatorUtil.isSpecialChar(text);
    }

    public static String getPingYin(String text) {
        return StringUtil.getPingYin(text);
    }
}
