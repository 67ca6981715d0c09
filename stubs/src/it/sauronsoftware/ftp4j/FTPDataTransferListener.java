/*
 * Stand-in for ftp4j's FTPDataTransferListener (it.sauronsoftware.ftp4j), not the real library.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    /** Called after each chunk with the number of bytes just sent. */
    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
