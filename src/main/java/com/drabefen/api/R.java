package com.drabefen.api;

public final class R {

    private R() {
    }
}
