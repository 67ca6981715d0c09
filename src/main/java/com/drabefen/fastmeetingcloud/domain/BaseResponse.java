/*
 * Holds only the result code; an answer without one leaves code at 0.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Envelope of the analysis service's answers (device upload): code 0 is success.
 */
public class BaseResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
