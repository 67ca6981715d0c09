/*
 * Holds the settings of one scrolling or fixed subtitle, created only through Builder because the
 * constructor is private. Builder supplies defaults, keeps a copy of the user list and refuses to
 * build without content. The int options are limited to the constants of the three annotation
 * types. Their SOURCE retention means only lint checks them; at runtime any int is accepted.
 */
package com.ixrodor.meeting.entities;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MeetingRoomSubtitle {

    /**
     * 展示用户
     */
    private long[] userList;
    /**
     * 类型[0:滚动 1:定轨]
     */
    @SubtitleType
    private int type;
    /**
     * 对齐方式[0:顶部 1:中间 2:底部]
     */
    @SubtitleAlign
    private int align;
    /**
     * 滚动时间
     */
    private long duration;
    /**
     * 滚动次数
     */
    private int rollTime;
    /**
     * 文字内容
     */
    private String content;
    /**
     * 字色
     */
    private int textColor;
    /**
     * 字号
     */
    @SubtitleFont
    private int textSize;


    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private MeetingRoomSubtitle() {
    }

    /**
     * Returns the stored array itself, so edits by the caller change this subtitle. It is null
     * when no users were given.
     */
    public long[] getUserList() {
        return userList;
    }

    public int getType() {
        return type;
    }

    public int getAlign() {
        return align;
    }

    public long getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public int getRollTime() {
        return rollTime;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Defaults: scrolling, top alignment, duration 100, rollTime 0, text color 0, middle font
     * size, no user list.
     */
    public static class Builder {

        private long[] userList = null;
        private int type = SubtitleType.SCROLL;
        private int align = SubtitleAlign.TOP;
        private long duration = 100;
        private int rollTime = 0;
        private String content;
        private int textColor = 0;
        private int textSize = SubtitleFont.MIDDLE;

        public MeetingRoomSubtitle build() {
            // TextUtils.isEmpty is true for both null and "", so content("") also fails here with
            // NullPointerException.
            if (TextUtils.isEmpty(content)) {
                throw new NullPointerException("Meeting room subtitle can not be null!");
            }
            MeetingRoomSubtitle subtitle = new MeetingRoomSubtitle();
            // The builder's array is shared, not copied again, so two subtitles built from one
            // builder share one user list.
            subtitle.userList = this.userList;
            subtitle.type = this.type;
            subtitle.align = this.align;
            subtitle.duration = this.duration;
            subtitle.content = this.content;
            subtitle.rollTime = this.rollTime;
            subtitle.textColor = this.textColor;
            subtitle.textSize = this.textSize;
            return subtitle;
        }

        public Builder userList(long[] userList) {
            // A null or empty array leaves the previous list in place. For example, userList(new
            // long[0]) after userList({1, 2}) keeps {1, 2}. Cloning keeps later edits to the
            // caller's array out of the subtitle.
            if (null != userList && userList.length != 0) {
                this.userList = userList.clone();
            }
            return Builder.this;
        }

        /**
         * The annotation is checked only by lint; any int is stored.
         */
        public Builder type(@SubtitleType int type) {
            this.type = type;
            return Builder.this;
        }

        public Builder align(@SubtitleAlign int align) {
            this.align = align;
            return Builder.this;
        }

        /**
         * No range check is made, so 0 or negative durations are stored as given.
         */
        public Builder duration(long duration) {
            this.duration = duration;
            return Builder.this;
        }

        public Builder content(String content) {
            this.content = content;
            return Builder.this;
        }

        public Builder rollTime(int rollTime) {
            this.rollTime = rollTime;
            return Builder.this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return Builder.this;
        }

        public Builder setTextSize(@SubtitleFont int textSize) {
            this.textSize = textSize;
            return Builder.this;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SubtitleType.SCROLL, SubtitleType.SETTLED})
    public @interface SubtitleType {
        int SCROLL = 0;
        int SETTLED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SubtitleAlign.TOP, SubtitleAlign.CENTER, SubtitleAlign.BOTTOM})
    public @interface SubtitleAlign {
        int TOP = 0;
        int CENTER = 1;
        int BOTTOM = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SubtitleFont.SMALL, SubtitleFont.MIDDLE, SubtitleFont.LARGE})
    public @interface SubtitleFont {
        // Font sizes start at 1, while type and alignment start at 0.
        int SMALL = 1;
        int MIDDLE = 2;
        int LARGE = 3;
    }
}
