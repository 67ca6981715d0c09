/*
 * Carries one event through the app as an int type code plus a few typed payload slots, all
 * nullable, so a single class can stand for every event kind. A producer picks one of the code
 * constants and the constructor that fills the slot it needs. A receiver switches on getType() and
 * reads only the slot that code uses. Codes from 101 up are general device and UI events; codes
 * from 201 up are mostly screen changes in the meeting and room-list activities.
 */
package com.drabefen.fastmeetingcloud.EventDto;

import java.util.List;

public class BaseDto {
    /**
     * Codes are compared as plain ints, so each constant must keep a value no other constant uses,
     * as every one here does.
     */
    public static final int OPEN_WHITE_BOARD = 101;
    public static final int UNREAD_CHAT_MSG_COUNT = 102;
    public static final int LOCAL_FILE_PATH = 103;
    public static final int NETWORK_CHANGED = 104;
    public static final int SWITCH_FRAGMENT_HIDDEN = 105;
    public static final int PHONE_STATE_CHANGED = 106;
    public static final int VIDEO_SCROLLVIEW_STATUS = 107;
    public static final int VIDEO_ENABLE_CHANGED = 108;
    public static final int REQUEST_SEND_VNC = 109;
    public static final int REQUEST_STOP_VNC = 111;
    public static final int MAIN_CLOSE_ALL_WB = 112;
    public static final int SCREEN_ROTATE_OPENED = 113;
    public static final int OPEN_BLUETOOTH_RESPONSE = 114;
    public static final int STOP_BLUETOOTH_RESPONSE = 115;
    public static final int GAIN_CONTACTS_SUCCESS = 116;
    public static final int SCREEN_ROTATE_ORIENTATION_PORTRAIT = 117;
    public static final int SCREEN_ROTATE_ORIENTATION_PORTRAIT_CLOSE = 118;

    public static final int PHONE_STATE_FINISH = 119;

    public static final int MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT = 201;
    public static final int MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT = 202;
    public static final int MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT = 203;
    public static final int MEETINGACTIVITY_SHARE_LOCAL_PHOTO = 204;
    public static final int MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT = 205;
    public static final int MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT = 206;
    public static final int MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT = 207;
    public static final int MEETINGACTIVITY_TURN_TO_USER_FRAGMENT = 208;
    public static final int MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT = 209;
    public static final int MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT = 210;
    public static final int MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT = 211;
    public static final int MEETINGACTIVITY_TAKE_PHOTO = 212;
    public static final int MEETINGACTIVITY_QUIT_ROOM_NORMAL = 213;
    public static final int MEETINGACTIVITY_CHANGE_TO_MAIN_SPEAKER_LAYOUT = 214;
    public static final int MEETINGACTIVITY_HIDE_POP_FRAGMENT = 215;
    public static final int MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT = 216;
    public static final int MEETINGACTIVITY_SHOW_TOOLBAR = 217;
    public static final int MEETINGACTIVITY_HIDE_TOOLBAR = 218;
    public static final int MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG = 219;
    public static final int MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT = 220;
    public static final int MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT = 221;
    public static final int MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT = 222;
    public static final int MEETINGACTIVITY_RECORD_VIDEO_START = 223;
    public static final int MEETINGACTIVITY_RECORD_VIDEO_STOP = 224;
    public static final int MEETINGACTIVITY_EXIT_TO_ACCOUNT = 225;
    public static final int MEETINGACTIVITY_TURN_TO_PHONE_MEETING_FRAGMENT = 226;
    public static final int MEETINGACTIVITY_TURN_TO_LAST_POP_FRAGMENT = 227;
    public static final int MEETINGACTIVITY_SWITCH_VOTE = 228;
    public static final int MEETINGACTIVITY_STOP_VOTE = 229;
    public static final int MEETINGACTIVITY_CLOSE_VOTE = 230;
    public static final int MEETINGACTIVITY_QUICK_CALL_OUT = 231;
    public static final int MEETINGACTIVITY_QUICK_CALL_HANG_UP = 232;
    public static final int MEETINGACTIVITY_SEND_VNC_STATE_OPEN = 233;
    public static final int MEETINGACTIVITY_SEND_VNC_STATE_CLOSE = 234;

    public static final int ROOMLISTACTIVITY_QUICK_CALL = 235;
    public static final int ROOMLISTACTIVITY_QUICK_COLLECTION = 236;
    public static final int ROOMLISTACTIVITY_CREATE_GROUP = 237;
    public static final int ROOMLISTACTIVITY_CLOSE_CREATE_GROUP = 238;
    public static final int ROOMLISTACTIVITY_CREATE_GROUP_REQUEST = 239;
    public static final int ROOMLISTACTIVITY_CREATE_GROUP_SUCCESS = 240;
    public static final int MEETINGACTIVITY_QUICK_ABANDON = 241;
    public static final int ROOMLISTACTIVITY_MORE_QUICK_CALL = 242;
    public static final int AV_SWITCH_STATE_CHANGED = 243;
    public static final int DIS_SWITCH_STATE_CHANGED = 244;


    /**
     * Only eventType is set on every path; the other slots stay null unless a constructor or
     * setter fills them, so readers must null-check before unboxing.
     */
    private int eventType;
    private Integer intValue = null;
    private String stringValue = null;
    private Boolean boolValue = null;
    private List listValue = null;
    private Long longValue = null;

    /**
     * Stores each argument as given; listValue keeps the caller's reference, so later changes to
     * that list show through getListValue().
     */
    public BaseDto(int type, Integer intValue, String stringValue, Boolean boolValue, List listValue, Long longValue) {
        this.eventType = type;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.boolValue = boolValue;
        this.listValue = listValue;
        this.longValue = longValue;
    }

    /**
     * For events whose code alone is the message; every payload slot stays null.
     */
    public BaseDto(int type) {
        this(type, null, null, null, null, null);
    }

    /**
     * The single-payload overloads differ only by argument type, so a bare null second argument,
     * as in new BaseDto(t, null), matches several of them and does not compile; cast the null to
     * choose one.
     */
    public BaseDto(int type, Long longValue) {
        this(type, null, null, null, null, longValue);
    }

    public BaseDto(int type, Integer intValue) {
        this(type, intValue, null, null, null, null);
    }

    public BaseDto(int type, String stringValue) {
        this(type, null, stringValue, null, null, null);
    }

    public BaseDto(int type, List listValue) {
        this(type, null, null, null, listValue, null);
    }

    /**
     * The primitive boolean is boxed into the bool slot, so getBoolValue() cannot return null for
     * an event built here, though the list slot still can.
     */
    public BaseDto(int type, List listValue, boolean isReachTopMaxSize) {
        this(type, null, null, isReachTopMaxSize, listValue, null);
    }

    /**
     * Boxed variant: passing null leaves the bool slot null, unlike the primitive form above.
     */
    public BaseDto(int type, Boolean isReachTopMaxSize) {
        this(type, null, null, isReachTopMaxSize, null, null);
    }

    public int getType() {
        return eventType;
    }

    /**
     * Changing the type leaves every payload slot as it was, so the existing payload must suit the
     * new code.
     */
    public void setType(int type) {
        this.eventType = type;
    }

    /**
     * Returns null when no int payload was given; unboxing that null to int throws
     * NullPointerException.
     */
    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * There is no setter, so the bool slot can only be filled through a constructor.
     */
    public Boolean getBoolValue() {
        return boolValue;
    }

    public List getListValue() {
        return listValue;
    }

    public void setListValue(List listValue) {
        this.listValue = listValue;
    }
}
