/*
 * Groups two enums that pair each file conversion state or upload state with a fixed int code,
 * read through getValue.
 */
package com.drabefen.nativeapi.adaptor;

public class FileConvertInfo {

    public enum ConvertState {
        CONVERT_STATE_WAITNG(0),
        CONVERT_STATE_CONVERTING(1),
        CONVERT_STATE_SUCCESS(2),
        CONVERT_STATE_CANCELED(3),
        CONVERT_STATE_FAILED(4);

        /**
         * Each code here equals the constant's ordinal, but getValue returns the stored number, so
         * that number stays fixed even if the constants are reordered.
         */
        ConvertState(int value) {
            setValue(value);
        }

        private int value;

        public int getValue() {
            return value;
        }

        private void setValue(int value) {
            this.value = value;
        }
    }

    public enum UploadState {
        UPLOAD_STATE_UNKNOWN(0),
        UPLOAD_STATE_UPLOADING(1),
        UPLOAD_STATE_NOT_SERVICE(2),
        UPLOAD_STATE_NOT_SUPPORT(3),
        UPLOAD_STATE_OVER_SIZE(4);//文件过大的
        UploadState(int value) {
            setValue(value);
        }

        private int value;
        public int getValue() {
            return value;
        }

        private void setValue(int value) {
            this.value = value;
        }
    }
}
