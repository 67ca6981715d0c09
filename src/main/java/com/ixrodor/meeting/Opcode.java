/*
 * Result codes for meeting operations. 0 means success, every failure is negative, and
 * `HAS_PERMISSION` alone is positive, so callers can test a result's sign.
 */
package com.ixrodor.meeting;

public class Opcode {
    public static final int SUCCESS = 0;
    /**
     * 无权限
     */
    public static final int NO_PERMISSION = -2;
    /**
     * 重复操作
     */
    public static final int REPEAT_OPERATION = -3;
    /**
     * 无设备
     */
    public static final int NO_DEVICE = -4;
    /**
     * 无效操作
     */
    public static final int INVALID_OPERATION = -5;
    /**
     * 没有私聊权限
     */
    public static final int NO_PERMISSION_PRIVATE_CHAT = -6;
    /**
     * 没有公聊权限
     */
    public static final int NO_PERMISSION_PUBLIC_CHAT = -7;
    /**
     * 功能不可用
     */
    public static final int UNAVAILABLE = -1;
    /**
     * 有权限
     */
    public static final int HAS_PERMISSION = 1;

    private Opcode() {
    }
}
