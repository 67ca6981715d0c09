/*
 * Gson target that pairs the resCode result code with the members, parsed as CompanyUserInfo
 * objects.
 */
package com.drabefen.manager.beans;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the group-members query; code 20822 means the group has no members to show.
 */
public class GroupMemberDto {

    @SerializedName("resCode")
    private int code;

    /**
     * Null when the reply has no result key.
     */
    private ArrayList<CompanyUserInfo> result;

    public int getCode() {
        return code;
    }

    public ArrayList<CompanyUserInfo> getResult() {
        return result;
    }
}
