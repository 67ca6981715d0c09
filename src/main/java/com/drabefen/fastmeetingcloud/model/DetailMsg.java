/*
 * Plain data holder with two public text fields, set and read directly without accessors.
 */
package com.drabefen.fastmeetingcloud.model;

/**
 * One chat message as the chat list shows it: a title line (sender, receiver and time) and the
 * message text (with emotion codes).
 */
public class DetailMsg {

    public String msgTitle;
    public String msgContent;
}
