/*
 * A subclass that only supplies the current user id to the manager's DTO constructor.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Body of the device registration (ANALYSIS_POST_DEVICES) for the logged-in user (0 when nobody
 * is logged in); the same body as the manager's DeviceInfoRequestDto.
 */
public class DeviceInfoRequestDto extends com.drabefen.manager.model.configCenter.DeviceInfoRequestDto {

    public DeviceInfoRequestDto() {
        super(currentUserId());
    }

    /**
     * Static because it runs inside the super() call, before the instance exists. A null user or
     * null id gives 0, "42" gives 42, and non-numeric text such as "abc" also gives 0.
     */
    private static long currentUserId() {
        CurrentUserInfo user = GlobalData.getCurrentUserInfo();
        if (user == null || user.getUserId() == null) {
            return 0;
        }
        try {
            return Long.parseLong(user.getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
