/*
 * parserUri resets the login flags, room and server list, then reads every parameter into fields.
 * It then sets accountLogin or guestLogin from loginType. The getters only read those fields, so
 * they are meaningful after a call that returned true. One parser can be reused, each call
 * replacing the previous link's result. The server list is kept privately and handed out as
 * copies.
 */
package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a meeting link (any scheme; the manifest's intent filter decides which links arrive) into
 * a login: its query parameters are
 * <ul>
 * <li>loginType: "account" (log in with userName and userPassword, then enter roomId if given,
 * else show the room list) or "guest" (enter roomId with userName as nickname);</li>
 * <li>userName, userPassword, keyUmd5Pwd (1 when userPassword is already an MD5 digest, else 0);</li>
 * <li>roomId (digits), roomPassword;</li>
 * <li>servers: private servers to try in order, "host[:port]" separated by ';' or ',' (port 1089
 * when omitted); without it the default (cloud) server is used.</li>
 * </ul>
 * Example: scheme://join?loginType=guest&amp;roomId=123456&amp;userName=Ann&amp;servers=meet.local:1089
 */
public class HstLinkParser {

    public static final String PARAM_LOGIN_TYPE = "loginType";
    public static final String PARAM_USER_NAME = "userName";
    public static final String PARAM_USER_PASSWORD = "userPassword";
    public static final String PARAM_KEY_UMD5_PWD = "keyUmd5Pwd";
    public static final String PARAM_ROOM_ID = "roomId";
    public static final String PARAM_ROOM_PASSWORD = "roomPassword";
    public static final String PARAM_SERVERS = "servers";
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_GUEST = "guest";
    /** roomId when the link names no room. */
    public static final long NO_ROOM = -1;
    /**
     * Port used for a server entry that has no port, or an empty one after the colon.
     */
    private static final String DEFAULT_PORT = "1089";

    private boolean accountLogin;
    private boolean guestLogin;
    private String userName;
    private String userPassword;
    private int keyUmd5Pwd;
    private long roomId = NO_ROOM;
    private String roomPassword;
    /**
     * Filled only by parseServers, in the order the link gives; duplicates are kept.
     */
    private final List<ServerParam> servers = new ArrayList<>();

    /**
     * Parses the link; false (nothing usable) for a null or opaque link, an unknown login type,
     * an account login without user name or password, or a guest login without a valid room or
     * nickname.
     */
    public boolean parserUri(Uri uri) {
        accountLogin = false;
        guestLogin = false;
        roomId = NO_ROOM;
        servers.clear();
        // getQueryParameter cannot be used on an opaque Uri (such as mailto:x), so such links are
        // refused before any read.
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        userName = uri.getQueryParameter(PARAM_USER_NAME);
        userPassword = uri.getQueryParameter(PARAM_USER_PASSWORD);
        roomPassword = uri.getQueryParameter(PARAM_ROOM_PASSWORD);
        // Only the exact text "1" counts; "true", "01" or a missing value all give 0.
        keyUmd5Pwd = "1".equals(uri.getQueryParameter(PARAM_KEY_UMD5_PWD)) ? 1 : 0;

        String room = uri.getQueryParameter(PARAM_ROOM_ID);
        // A room is optional, but one that is present must be valid. "  42 " gives 42, while
        // "abc", "0" or "-5" fail the whole link, account logins included.
        if (!TextUtils.isEmpty(room)) {
            try {
                roomId = Long.parseLong(room.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            if (roomId <= 0) {
                return false;
            }
        }
        parseServers(uri.getQueryParameter(PARAM_SERVERS));

        String loginType = uri.getQueryParameter(PARAM_LOGIN_TYPE);
        if (LOGIN_TYPE_ACCOUNT.equals(loginType)) {
            // An account link without a name or password leaves both flags false, so the parse
            // returns false.
            accountLogin = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword);
        } else if (LOGIN_TYPE_GUEST.equals(loginType)) {
            // A guest needs both a room and a nickname; no password is checked for guests.
            guestLogin = roomId != NO_ROOM && !TextUtils.isEmpty(userName);
        }
        return accountLogin || guestLogin;
    }

    private void parseServers(String list) {
        if (TextUtils.isEmpty(list)) {
            return;
        }
        // For example, "a.local:9000; b.local,," gives a.local:9000 and b.local:1089, and the
        // empty items between separators are skipped.
        for (String item : list.split("[;,]")) {
            String server = item.trim();
            if (server.isEmpty()) {
                continue;
            }
            // Splits at the last colon, so "meet.local:" (colon at the end) and "meet.local" both
            // end up with the default port.
            int colon = server.lastIndexOf(':');
            if (colon > 0 && colon < server.length() - 1) {
                servers.add(new ServerParam(server.substring(0, colon), server.substring(colon + 1)));
            } else {
                servers.add(new ServerParam(colon > 0 ? server.substring(0, colon) : server, DEFAULT_PORT));
            }
        }
    }

    public boolean isAccountLogin() {
        return accountLogin;
    }

    public boolean isGuestLogin() {
        return guestLogin;
    }

    /** True when the link names private servers (getServers is then not empty). */
    public boolean isPrivateServer() {
        return !servers.isEmpty();
    }

    public List<ServerParam> getServers() {
        // Returns a copy, so callers cannot change the parser's list.
        return new ArrayList<>(servers);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public int getKeyUmd5Pwd() {
        return keyUmd5Pwd;
    }

    /** The room to enter, or NO_ROOM (-1). */
    public long getRoomId() {
        return roomId;
    }

    /** The room password, or null when the link has none. */
    public String getRoomPassword() {
        return roomPassword;
    }
}
