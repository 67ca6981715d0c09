/*
 * Gives each layout mode a fixed integer code from 1 to 3 and maps codes back to modes.
 */
package com.ixrodor.meeting.entities;

/**
 * 布局方式
 */

public enum LayoutType {
    STANDARD_LAYOUT(1),
    CULTIVATE_LAYOUT(2),
    VIDEO_LAYOUT(3);

    private int value;

    LayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Static lookup from code to constant. Any unknown code, such as 0 or 4, falls back to
     * CULTIVATE_LAYOUT instead of null.
     */
    public static LayoutType setValue(int value) {
        switch (value) {
            case 1:
                return STANDARD_LAYOUT;
            case 2:
                return CULTIVATE_LAYOUT;
            case 3:
                return VIDEO_LAYOUT;
            default:
                return CULTIVATE_LAYOUT;
        }
    }
}
