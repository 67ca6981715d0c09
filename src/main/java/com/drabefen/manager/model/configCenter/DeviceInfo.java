/*
 * Adds no fields; the fixed serialVersionUID keeps stored instances readable by later builds of
 * this class.
 */
package com.drabefen.manager.model.configCenter;

/**
 * Same device description as fastmeetingcloud.domain.DeviceInfo; kept under this name for
 * AnalyticHttpRequest, which stores it to compare with the next start.
 */
public class DeviceInfo extends com.drabefen.fastmeetingcloud.domain.DeviceInfo {

    public static final long serialVersionUID = 0L;
}
