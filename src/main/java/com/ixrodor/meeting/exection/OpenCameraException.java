/*
 * Represents a failed camera open and carries which of the five OpenType causes occurred. The
 * exception's message is the message text attached to that constant.
 */
package com.ixrodor.meeting.exection;

public class OpenCameraException extends Exception {
    private final OpenType type;

    public OpenCameraException(OpenType type) {
        super(type.getMessage());
        this.type = type;
    }

    public enum OpenType {
        PERMISSION_DENIED("应用没有权限访问Camera"),
        INUSE("Camera不可用或者被其它应用程序占用"),
        NOCAMERA("设备没有Camera"),
        TIMEOUT("打开Camera超时"),
        INTERRUPT("被中断"),
        ;

        private String message;

        OpenType(String msg) {
            this.message = msg;
        }

        public String getMessage() {
            return message;
        }
    }
}
