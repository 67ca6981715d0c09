package com.drabefen.stubs.meetingserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

/**
 * The meeting service stand-in's FTP server for feedback and log uploads: Apache FtpServer on a
 * free port of 127.0.0.1 with one account whose home is a new temporary folder, writable.
 */
class MeetingFtp {
    private final FtpServer server;
    private final File folder;
    private final int port;

    MeetingFtp(String user, String password) throws IOException {
        folder = Files.createTempDirectory("meetingserver-ftp").toFile();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        account.setAuthorities(List.<Authority>of(new WritePermission()));
        try {
            factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
            factory.getUserManager().save(account);
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    int port() {
        return port;
    }

    File folder() {
        return folder;
    }

    void stop() {
        server.stop();
    }
}
