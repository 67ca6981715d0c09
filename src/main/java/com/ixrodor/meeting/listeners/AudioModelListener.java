/*
 * Receives the audio model's parameter changes.
 */
package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * Audio model events, delivered on the UI thread.
 */
public interface AudioModelListener {

    void onAudioParamChanged(AudioParam audioParam);
}
