/*
 * Holds the parameters of a server connection, with equals and hashCode covering all five fields
 * so that instances compare by value and can serve as keys in hash-based collections.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Objects;

public class ServerParam {

    private int app;
    private String device;
    private String nodeID;
    private String server;
    private int check;

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass test, a subclass instance is never equal to a plain ServerParam.
        if (o == null || getClass() != o.getClass()) return false;
        ServerParam that = (ServerParam) o;
        // Objects.equals treats two null strings as equal, so unset string fields still match.
        return app == that.app &&
                check == that.check &&
                Objects.equals(device, that.device) &&
                Objects.equals(nodeID, that.nodeID) &&
                Objects.equals(server, that.server);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes. An
        // object changed through a setter while stored in a HashSet or HashMap stays filed under
        // its old hash.
        return Objects.hash(app, check, device, nodeID, server);
    }
}
