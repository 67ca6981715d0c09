package com.ixrodor.meeting;

public final class R {
    private R() {
    }
}
