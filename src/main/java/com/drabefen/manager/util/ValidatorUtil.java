/*
 * Checks input character by character: all-ASCII-digit text, and the presence of any character
 * that is not a letter, a digit or a space.
 */
package com.drabefen.manager.util;

/**
 * Input checks.
 */
public final class ValidatorUtil {

    private ValidatorUtil() {
    }

    /** True for a non-empty string of digits 0-9 only. */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII digits pass; full-width or other-script digits fail here, even though
            // Character.isDigit would accept them.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds a special character: anything that is not a letter (Chinese
     * included), a digit or white space, e.g. "#", "@", "！".
     */
    public static boolean isSpecialChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Letters and digits of every script pass, so Chinese text is not special;
            // punctuation, symbols and emoji make it true, e.g. "a b" is false and "a_b" is true.
            if (!Character.isLetterOrDigit(cp) && !Character.isWhitespace(cp) && !Character.isSpaceChar(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
