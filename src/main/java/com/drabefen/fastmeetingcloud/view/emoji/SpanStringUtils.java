/*
 * Maps the text tags in chat messages to emoji and draws them with a ReplacementSpan over each
 * tag. The text itself keeps the tag, so its length and content do not change. The tag list is
 * fixed and ordered, and EmotionKeyboard uses the same order for its grid.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat emotions. A message carries each emotion as a text tag such as "[smile]"; on screen the tag
 * is drawn as its emoji while the text itself (what is sent) keeps the tag.
 */
public final class SpanStringUtils {

    /**
     * Matches only lowercase letters and underscores inside brackets, so "[Smile]" or "[ok1]" is
     * never treated as a tag.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[a-z_]+\\]");

    /** Tag to emoji, in keyboard order. */
    public static final Map<String, String> EMOTIONS;

    static {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("[smile]", "\uD83D\uDE42");
        map.put("[laugh]", "\uD83D\uDE04");
        map.put("[wink]", "\uD83D\uDE09");
        map.put("[love]", "\uD83D\uDE0D");
        map.put("[cool]", "\uD83D\uDE0E");
        map.put("[think]", "\uD83E\uDD14");
        map.put("[surprise]", "\uD83D\uDE2E");
        map.put("[sad]", "\uD83D\uDE1F");
        map.put("[cry]", "\uD83D\uDE22");
        map.put("[angry]", "\uD83D\uDE20");
        map.put("[sleepy]", "\uD83D\uDE34");
        map.put("[thumbs_up]", "\uD83D\uDC4D");
        map.put("[clap]", "\uD83D\uDC4F");
        map.put("[ok]", "\uD83D\uDC4C");
        map.put("[handshake]", "\uD83E\uDD1D");
        map.put("[flower]", "\uD83C\uDF39");
        map.put("[heart]", "\u2764\uFE0F");
        map.put("[coffee]", "\u2615");
        EMOTIONS = Collections.unmodifiableMap(map);
    }

    private SpanStringUtils() {
    }

    /**
     * Returns the text with every known tag drawn as its emoji; unknown tags stay as text.
     */
    public static SpannableString parseEmotionString(Context context, String source) {
        // Null input gives an empty string, not an exception.
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        Matcher matcher = TAG_PATTERN.matcher(spannable);
        // Each match is looked up whole. For "hi [smile] [foo]", the span covers 3..10, and
        // "[foo]" fits the pattern but has no entry, so it stays plain text.
        while (matcher.find()) {
            String emoji = EMOTIONS.get(matcher.group());
            if (emoji != null) {
                spannable.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** Draws an emoji in place of the tag it covers. */
    static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Passes the paint's own metrics into fm, so a line with an emoji keeps the normal
                // text line height.
                paint.getFontMetricsInt(fm);
            }
            // The width is the emoji's measured width rounded up, not the width of the tag
            // characters it covers.
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // Ignores the covered range and draws the emoji at the baseline y passed in for the
            // line.
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
