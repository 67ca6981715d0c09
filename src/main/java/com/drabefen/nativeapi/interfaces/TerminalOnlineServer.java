/*
 * Exposes a native terminal-online service through one shared instance: initServer registers a
 * notify object and stores the returned handle, release frees it, and the connect, state and bind
 * calls go straight to native code.
 */
package com.drabefen.nativeapi.interfaces;

public class TerminalOnlineServer {

    private static TerminalOnlineServer s_Obj = new TerminalOnlineServer();

    private int jniObjID = 0;

    private TerminalOnlineServer() {

    }

    public static TerminalOnlineServer getInstance() {
        return s_Obj;
    }

    public void initServer(TerminalOnlineServerNotify notify) {
        jniObjID = setNotify(notify);
    }

    public void release() {
        // Zero means no handle is held, so a repeated release skips destroy.
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native int connectToTerminalServer();

    public native int disConnectToTerminalServer();

    public native int updateTerminalState(String connectId, long lastOnlineTime, long extraData);

    public native int operateQueryBind(boolean isBind, String bindId);

    public native int setNotify(TerminalOnlineServerNotify objNotify);

    public native void destroy(int jniId);

}
