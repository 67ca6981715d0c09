/*
 * Shows emotion tags as emoji in an EditText by reparsing the whole text after every change and
 * copying the EmojiSpans from SpanStringUtils onto the editable. The characters themselves are
 * never replaced, so offsets, selection and the sent text all still count the tag characters.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Chat input that shows emotion tags as emoji while typing, pasting or inserting from the
 * emotion keyboard; its text (getText().toString()) keeps the tags.
 */
public class EmotionEditText extends AppCompatEditText {

    public EmotionEditText(Context context) {
        this(context, null);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including typing, pasting and insertEmotion, so every path
                // into the text gets spans.
                applyEmotionSpans(s);
            }
        });
    }

    /**
     * Inserts the tag at the cursor, replacing any selection.
     */
    public void insertEmotion(String tag) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // A selection of -1 (no cursor) is clamped to 0, so the tag then goes to the start of the
        // text.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // The min and max handle a backward selection: a selection from 5 to 2 replaces range 2..5
        // with the tag.
        editable.replace(Math.min(start, end), Math.max(start, end), tag);
    }

    private void applyEmotionSpans(Editable editable) {
        // Old spans are removed first; otherwise each edit would stack another span on tags that
        // were already parsed.
        SpanStringUtils.EmojiSpan[] old = editable.getSpans(0, editable.length(), SpanStringUtils.EmojiSpan.class);
        for (SpanStringUtils.EmojiSpan span : old) {
            editable.removeSpan(span);
        }
        // The parsed copy is built from the same characters, so its span offsets apply to the
        // editable unchanged.
        Spanned parsed = SpanStringUtils.parseEmotionString(getContext(), editable.toString());
        for (SpanStringUtils.EmojiSpan span : parsed.getSpans(0, parsed.length(), SpanStringUtils.EmojiSpan.class)) {
            // Exclusive on both ends, so text typed right next to a tag is not pulled into its
            // span.
            editable.setSpan(span, parsed.getSpanStart(span), parsed.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
