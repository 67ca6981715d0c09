/*
 * compare maps each room name to an upper-cased pinyin key and sends empty keys after all others.
 * It ranks the rest with a Chinese-locale Collator and breaks ties by room id. This gives a total
 * order that does not depend on list position.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.manager.util.StringUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders rooms by name (pinyin of Chinese names, case-insensitive, collator order); rooms
 * without a name go last; equal names by room id.
 */
public class RoomComparator implements Comparator<MeetingRoomInfo> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(MeetingRoomInfo room1, MeetingRoomInfo room2) {
        String name1 = key(room1.getRoomName());
        String name2 = key(room2.getRoomName());
        // For example, "Beta" against a null name returns -1, so the named room sorts first; two
        // unnamed rooms fall through to the id tie-break.
        if (name1.isEmpty() != name2.isEmpty()) {
            return name1.isEmpty() ? 1 : -1;
        }
        int result = collator.compare(name1, name2);
        // For example, two rooms named "Room" with ids 7 and 3 sort as 3, then 7.
        return result != 0 ? result : Long.compare(room1.getRoomId(), room2.getRoomId());
    }

    private static String key(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return StringUtil.getPingYin(name).toUpperCase(Locale.ROOT);
    }
}
