/*
 * Stand-in for ftp4j's FTPException (it.sauronsoftware.ftp4j), not the real library: the server
 * answered a command with a failure reply.
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    /**
     * ftp4j exposes this code through getCode(); this stub has no getter, so only toString shows
     * it.
     */
    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [code=" + code + ", message= " + getMessage() + "]";
    }
}
