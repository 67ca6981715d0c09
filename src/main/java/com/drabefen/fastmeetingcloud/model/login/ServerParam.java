/*
 * Plain holder of a server address and port text. Equality covers both fields, the hash matches
 * that equality, and toString gives the "address:port" form. So lists and sets of servers can drop
 * duplicates and print their entries.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.Objects;

/**
 * A server: address and port (as text). Two entries are the same server when both match, so the
 * saved list keeps each server once. (Same data as com.drabefen.manager.server.ServerParam, whose
 * fields have other names; nativeapi.adaptor.ServerParam is a different thing, a native node.)
 */
public class ServerParam {

    public String serverAddress;
    public String serverPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerParam)) {
            return false;
        }
        ServerParam other = (ServerParam) o;
        // Both fields are compared with Objects.equals, so nulls are allowed: "a"/"1089" equals
        // another "a"/"1089" but not "a"/"9000".
        return Objects.equals(serverAddress, other.serverAddress)
                && Objects.equals(serverPort, other.serverPort);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverAddress, serverPort);
    }

    @Override
    public String toString() {
        // Gives "meet.local:1089"; a null field prints as "null".
        return serverAddress + ":" + serverPort;
    }
}
