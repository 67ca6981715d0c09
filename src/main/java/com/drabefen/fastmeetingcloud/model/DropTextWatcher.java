/*
 * afterTextChanged walks the text by code point and drops every one that StringUtils.containsEmoji
 * flags. It writes the remainder back into the same Editable, then moves the cursor left by the
 * number of chars removed before it.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.manager.util.StringUtils;

/**
 * Drops emoji from an input field as they are typed or pasted (names and accounts may not hold
 * them); the rest of the text and the cursor stay.
 */
public class DropTextWatcher implements TextWatcher {

    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The quick exit covers the usual case, so ordinary typing never rewrites the field.
        if (!StringUtils.containsEmoji(text)) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        int removedBeforeCursor = 0;
        StringBuilder kept = new StringBuilder(text.length());
        // Steps by code point, not by char, so a surrogate-pair emoji is tested and removed as a
        // whole.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            String ch = text.substring(i, i + len);
            if (StringUtils.containsEmoji(ch)) {
                // Only code points that start before the cursor shift it. For example, "ab😀c" with
                // the cursor at 5 (the emoji takes 2 chars) removes 2 before it, giving "abc" with
                // the cursor at 3.
                if (i < cursor) {
                    removedBeforeCursor += len;
                }
            } else {
                kept.append(ch);
            }
            i += len;
        }
        // Replacing the text calls this watcher again; the text then holds no emoji and is kept.
        s.replace(0, s.length(), kept);
        // Clamped to 0..kept length, so a cursor of -1 (no selection) or one past the new end
        // still gives a valid position.
        int position = Math.max(0, Math.min(kept.length(), cursor - removedBeforeCursor));
        editText.setSelection(position);
    }
}
