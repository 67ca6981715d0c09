/*
 * Stores one server entry as address and port strings and defines equality on both fields,
 * null-safe, so list lookups and hash sets treat matching pairs as one entry.
 */
package com.drabefen.manager.server;

import java.util.Objects;

/**
 * A saved server: address and port. Two entries are the same server when both match, so the
 * saved list keeps each server once.
 */
public class ServerParam {

    public String mServerAddress;
    public String mServerPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.mServerAddress = serverAddress;
        this.mServerPort = serverPort;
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
        return Objects.equals(mServerAddress, other.mServerAddress)
                && Objects.equals(mServerPort, other.mServerPort);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; they are public and mutable, so an entry changed after
        // going into a hash set is no longer found there.
        return Objects.hash(mServerAddress, mServerPort);
    }
}
