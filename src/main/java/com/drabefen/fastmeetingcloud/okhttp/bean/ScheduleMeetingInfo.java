/*
 * Holds one scheduled meeting as received from the server, with its start and end kept as text,
 * and converts those texts to epoch milliseconds or Date using the pattern yyyy-MM-dd HH:mm:ss in
 * the device's default locale.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

import com.drabefen.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleMeetingInfo {
    public static final String TAG = "ScheduleMeetingInfo";
    /**
     * 房间ID
     */
    private int roomId;
    /**
     * 房间名
     */
    private String roomName;
    /**
     * 开始的时间
     */
    private String hopeStartTime;
    /**
     * 结束的时间
     */
    private String hopeEndTime;
    /**
     * 邀请码（该房间堆会议的唯一编号）
     */
    private String inviteCode;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getHopeStartTime() {
        return hopeStartTime;
    }

    public String getHopeEndTime() {
        return hopeEndTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * Returns 0 when hopeStartTime cannot be parsed. Only ParseException is caught, so other
     * exceptions from parse reach the caller, while getHopeStartDate catches every Exception.
     */
    public long getStartTime() {
        long sTime = 0;

        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between callers.
        SimpleDateFormat
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date ssDate = formatter.parse(hopeStartTime);
            sTime = ssDate.getTime();
        } catch (ParseException e) {
            Logger.error(TAG, "格式化时间失，getStartTime()：" + e.getMessage());
        }
        return sTime;
    }

    /**
     * Falls back to the current time when parsing fails for any reason, so a bad or missing start
     * yields now rather than null.
     */
    public Date getHopeStartDate() {
        Date sDate = null;

        SimpleDateFormat
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            sDate = formatter.parse(hopeStartTime);
        } catch (Exception e) {
            Logger.error(TAG, "格式化时间失，getHopeStartDate()：" + e.getMessage());
            sDate = new Date();
        }
        return sDate;
    }

    /**
     * Mirrors getHopeStartDate for hopeEndTime, so a meeting whose two times both fail to parse
     * gets start and end at about the same instant.
     */
    public Date getHopeEndDate() {
        Date sDate = null;

        SimpleDateFormat
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            sDate = formatter.parse(hopeEndTime);
        } catch (Exception e) {
            Logger.error(TAG, "格式化时间失，getHopeEndDate()：" + e.getMessage());
            sDate = new Date();
        }
        return sDate;
    }
}
