/*
 * Gson target for the contact-group reply: a result code read from resCode, and a list of groups,
 * each with id, name, type and member count.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the contact-group query: the user's groups. The favourites group has type "Collection".
 */
public class GroupDto {

    @SerializedName("resCode")
    private int code;

    /**
     * Null when the reply has no result key, so callers check it before iterating.
     */
    private List<GroupInfo> result;

    public int getCode() {
        return code;
    }

    public List<GroupInfo> getResult() {
        return result;
    }

    public static class GroupInfo {

        private long id;
        private String name;
        private String type;
        private int userNum;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getUserNum() {
            return userNum;
        }
    }
}
