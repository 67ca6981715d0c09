/*
 * One catch-all callback; notify selects the event and how data is read.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Events of a native video render (e.g. the first frame shown).
 */
public interface VideoRenderNotify {
    void onVideoRenderNotify(int notify, long render, long data);
}
