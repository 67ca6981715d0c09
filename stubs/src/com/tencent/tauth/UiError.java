/*
 * Stand-in for the QQ sign-in SDK's UiError (com.tencent.tauth), not the real SDK.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
