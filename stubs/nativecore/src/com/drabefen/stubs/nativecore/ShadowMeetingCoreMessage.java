package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's side of the message pump (MeetingCoreMessage): after
 * init the core sends its answers with sendMessageToMainThread2 and runs them when the pump's
 * looper hands them back through recvMessageFromMainThread1/2.
 */
@Implements(MeetingCoreMessage.class)
public class ShadowMeetingCoreMessage {

    @Implementation
    protected void init() {
        NativeCore.pumpReady();
    }

    @Implementation
    protected void recvMessageFromMainThread1(int param1, int param2) {
        NativeCore.run(param1);
    }

    @Implementation
    protected void recvMessageFromMainThread2(long param1, long param2) {
        NativeCore.run(param1);
    }
}
