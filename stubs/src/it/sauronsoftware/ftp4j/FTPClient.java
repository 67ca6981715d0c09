/*
 * Stand-in for ftp4j's FTPClient (it.sauronsoftware.ftp4j), not the real library: the ftp4j calls
 * the app makes, carried out by Apache commons-net's FTPClient. As in ftp4j, data connections are
 * passive, a failure reply throws FTPException, and SECURITY_FTPS is implicit TLS on the control
 * and data connections (through the SSL socket factory given, PBSZ 0 / PROT P after login).
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class FTPClient {
    public static final int SECURITY_FTP = 0;
    public static final int SECURITY_FTPS = 1;

    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
    private int security = SECURITY_FTP;
    private boolean listFormatKnown;
    private SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    /** One FTP command through commons-net; false means the server refused it. */
    private interface Command {
        boolean run() throws IOException;
    }

    private void exec(Command command) throws IOException, FTPIllegalReplyException, FTPException {
        boolean ok;
        try {
            ok = command.run();
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e);
        }
        if (!ok) {
            String reply = client.getReplyString();
            throw new FTPException(client.getReplyCode(), reply == null ? "" : reply.trim());
        }
    }

    public void setSecurity(int security) {
        if (client.isConnected()) {
            throw new IllegalStateException("The security level of the connection can't be changed while connected");
        }
        this.security = security;
    }

    public int getSecurity() {
        return security;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    /** Connects to the default port: 990 for implicit FTPS, 21 otherwise. */
    public String[] connect(String host) throws IOException, FTPIllegalReplyException, FTPException {
        return connect(host, security == SECURITY_FTPS ? 990 : 21);
    }

    /** @return the lines of the server's welcome message */
    public String[] connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        if (client.isConnected()) {
            throw new IllegalStateException("Client already connected to " + host + " on port " + port);
        }
        client.setSocketFactory(security == SECURITY_FTPS ? sslSocketFactory : SocketFactory.getDefault());
        try {
            exec(() -> {
                client.connect(host, port);
                return FTPReply.isPositiveCompletion(client.getReplyCode());
            });
        } catch (IOException | FTPIllegalReplyException | FTPException e) {
            if (client.isConnected()) {
                client.disconnect();
            }
            throw e;
        }
        client.enterLocalPassiveMode();
        listFormatKnown = false;
        return client.getReplyStrings();
    }

    public void login(String username, String password) throws IOException, FTPIllegalReplyException, FTPException {
        exec(() -> client.login(username, password));
        // Unlike ftp4j, whose default transfer type picks text or binary by file extension, this
        // stub sets binary type once at login, so every transfer is binary.
        exec(() -> client.setFileType(FTP.BINARY_FILE_TYPE));
        if (security == SECURITY_FTPS) {
            exec(() -> FTPReply.isPositiveCompletion(client.sendCommand("PBSZ", "0")));
            exec(() -> FTPReply.isPositiveCompletion(client.sendCommand("PROT", "P")));
        }
    }

    public void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        exec(() -> client.changeWorkingDirectory(path));
    }

    public void createDirectory(String directoryName) throws IOException, FTPIllegalReplyException, FTPException {
        exec(() -> client.makeDirectory(directoryName));
    }

    /** Lists the current working directory. */
    public FTPFile[] list() throws IOException, FTPIllegalReplyException, FTPException {
        if (!listFormatKnown) {
            // ftp4j lists without asking SYST. A server that refuses SYST is read as giving
            // Unix style listings, the format ftp4j tries first.
            try {
                client.getSystemType();
            } catch (IOException e) {
                client.configure(new FTPClientConfig(FTPClientConfig.SYST_UNIX));
            }
            listFormatKnown = true;
        }
        org.apache.commons.net.ftp.FTPFile[][] found = new org.apache.commons.net.ftp.FTPFile[1][];
        exec(() -> {
            found[0] = client.listFiles();
            return FTPReply.isPositiveCompletion(client.getReplyCode());
        });
        FTPFile[] files = new FTPFile[found[0].length];
        for (int i = 0; i < files.length; i++) {
            org.apache.commons.net.ftp.FTPFile f = found[0][i];
            int type = f.isDirectory() ? FTPFile.TYPE_DIRECTORY
                    : f.isSymbolicLink() ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE;
            files[i] = new FTPFile(f.getName(), type);
        }
        return files;
    }

    /**
     * Stores the file under its own name in the current working directory. The listener hears
     * started, transferred per chunk, then completed, or failed before the error is thrown.
     */
    public void upload(File file, FTPDataTransferListener listener) throws IOException, FTPIllegalReplyException, FTPException {
        // Unlike ftp4j, this stub never checks first that the client is connected and logged in. A
        // failure while writing the data stream surfaces as a plain IOException rather than
        // ftp4j's FTPDataTransferException, and the listener's aborted() is never called.
        try (InputStream in = new FileInputStream(file)) {
            if (listener != null) {
                listener.started();
            }
            try {
                OutputStream[] out = new OutputStream[1];
                exec(() -> (out[0] = client.storeFileStream(file.getName())) != null);
                try (OutputStream os = out[0]) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                        if (listener != null) {
                            listener.transferred(n);
                        }
                    }
                }
                exec(client::completePendingCommand);
            } catch (IOException | FTPIllegalReplyException | FTPException e) {
                if (listener != null) {
                    listener.failed();
                }
                throw e;
            }
        }
        if (listener != null) {
            listener.completed();
        }
    }

    /**
     * Closes the connection, first sending QUIT when asked. Unlike ftp4j, a client that is not
     * connected is left as it is instead of throwing IllegalStateException.
     */
    public void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
        if (!client.isConnected()) {
            return;
        }
        try {
            if (sendQuitCommand) {
                exec(client::logout);
            }
        } finally {
            client.disconnect();
        }
    }
}
