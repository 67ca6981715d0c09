/*
 * Read-only JSON holder. Only some fields apply to each outcome, so check resCode before reading
 * the trial fields or errorInfo.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of the registration (INTERFACE_CREATE_USER_V2): resCode 1 success, -999 with errorInfo
 * (verification code wrong, or the number is already registered); on success the trial product,
 * its days, its user count and validity text.
 */
public class RegisterResult {

    private int resCode;
    private String resMessage;
    /**
     * Null unless the answer carries errorInfo.
     */
    private ErrorInfo errorInfo;
    private String productName;
    private int tryDays;
    private int tryPoint;
    private String validityPeriodMsg;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getProductName() {
        return productName;
    }

    public int getTryDays() {
        return tryDays;
    }

    public int getTryPoint() {
        return tryPoint;
    }

    public String getValidityPeriodMsg() {
        return validityPeriodMsg;
    }

    /**
     * Only the verification-code message is mapped from the error object.
     */
    public static class ErrorInfo {
        private String verifyCodeMsg;

        public String getVerifyCodeMsg() {
            return verifyCodeMsg;
        }
    }
}
