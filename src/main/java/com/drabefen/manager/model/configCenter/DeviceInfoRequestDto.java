/*
 * Pairs a user id with a DeviceInfo created at construction; both fields are set once and
 * afterwards only read back.
 */
package com.drabefen.manager.model.configCenter;

/**
 * Body of the device registration (ANALYSIS_POST_DEVICES): the user and this device.
 */
public class DeviceInfoRequestDto {

    private long userId;
    private DeviceInfo deviceParams;

    public DeviceInfoRequestDto(long userId) {
        this.userId = userId;
        this.deviceParams = new DeviceInfo();
    }

    public long getUserId() {
        return userId;
    }

    public DeviceInfo getDeviceParams() {
        return deviceParams;
    }
}
