/*
 * Describes a user and, through userInfo, the same type nested one level down; callers unwrap
 * getUserInfo() to reach the actual user fields.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * The logged-in user (INTERFACE_QUERY_USERINFO). The response wraps the user in "userInfo"; the
 * inner object is what GlobalData keeps.
 */
public class CurrentUserInfo {

    /**
     * Filled on the outer wrapper; the remaining fields belong to the inner object it points to.
     */
    private CurrentUserInfo userInfo;

    /**
     * userId is a String while companyId is an int; DeviceInfoRequestDto parses userId into a
     * long.
     */
    private String userId;
    private int companyId;
    private String userName;
    private String displayName;
    private String name;
    private String password;
    private String email;
    private String mobile;
    private String telephone;
    private String userLevel;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserLevel() {
        return userLevel;
    }
}
