/*
 * Formats dates with a new SimpleDateFormat on each call and compares days through Calendar
 * instances in the default time zone and locale. The today and tomorrow checks build a reference
 * date and reuse the same-day comparison.
 */
package com.drabefen.fastmeetingcloud.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day comparisons in the device's time zone.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** The date in this pattern (SimpleDateFormat), or "" for a null date. */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isTheSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        // Year plus day of year identifies a calendar day, so 31 December and the following 1
        // January differ by year even though they are adjacent.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Day of the week, 1 (Sunday) to 7 (Saturday), as Calendar.DAY_OF_WEEK. */
    public static int dateOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isToday(Date date) {
        return isTheSameDay(date, new Date());
    }

    public static boolean isTomorrow(Date date) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add carries into the next year, so on 31 December tomorrow is 1 January and the
        // comparison still holds.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isTheSameDay(date, tomorrow.getTime());
    }
}
