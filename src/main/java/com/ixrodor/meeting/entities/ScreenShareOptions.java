/*
 * Plain mutable options for a screen share, a title and a sharpness level, with no defaults beyond
 * null and 0.
 */
package com.ixrodor.meeting.entities;

public class ScreenShareOptions {

    public String title;
    
    /**
     * 画面清晰度
     */
    public int sharpness;
}
