package com.drabefen.stubs.nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.google.gson.Gson;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stands in for the native meeting core (the libraries MeetingCore.init loads): the state the
 * core keeps in memory for the whole process, shared by the Shadow* classes beside it, and the
 * way it answers. Answers go through MeetingCoreMessage's pump (sendMessageToMainThread2, then
 * recvMessageFromMainThread2 on the pump's looper) once MeetingCore.init has set it up, else
 * onto the main looper. The state lives as long as the app's process: it starts empty again for a
 * new Application (each Robolectric test has its own).
 */
public final class NativeCore {

    /** Settings (system properties) of the stand-in. */
    static final String PROP_PLATFORM_TYPE = "nativecore.platformType";
    static final String PROP_SERVER_VERSION = "nativecore.serverVersion";
    static final String PROP_CONFIG_CENTER = "nativecore.configCenterAddress";
    /** nativecore.roomPassword.&lt;roomId&gt;: the room asks for this password on entry. */
    static final String PROP_ROOM_PASSWORD = "nativecore.roomPassword.";
    /** nativecore.chairPassword.&lt;roomId&gt;: users enter as attenders and become chair with it. */
    static final String PROP_CHAIR_PASSWORD = "nativecore.chairPassword.";

    private static final Gson GSON = new Gson();
    private static final Map<Long, Runnable> pending = new HashMap<>();
    private static final AtomicLong ids = new AtomicLong();
    private static volatile boolean pumpReady;
    private static volatile Object process;

    /** What MeetingCore.init handed over (ConfDataContainer.init). */
    static String nativeLibDir;
    static String configXml;
    static String appPath;
    static String logDir;

    private NativeCore() {
    }

    /** A fresh handle/id, never 0. */
    static long nextId() {
        process();
        return ids.incrementAndGet();
    }

    /** Forgets everything when the app runs in a new process (a new Application). */
    static void process() {
        Object app = RuntimeEnvironment.getApplication();
        if (app == process) {
            return;
        }
        synchronized (NativeCore.class) {
            if (app == process) {
                return;
            }
            process = app;
        }
        reset();
    }

    private static void reset() {
        synchronized (pending) {
            pending.clear();
        }
        pumpReady = false;
        nativeLibDir = configXml = appPath = logDir = null;
        Store.reset();
        Room.reset();
        OnlineService.reset();
    }

    static void pumpReady() {
        process();
        pumpReady = true;
    }

    /** Answers later, as the core's thread would. */
    static void post(Runnable answer) {
        process();
        MeetingCoreMessage pump = MeetingCoreMessage.getInstance();
        if (pumpReady && pump != null) {
            long id = nextId();
            synchronized (pending) {
                pending.put(id, answer);
            }
            pump.sendMessageToMainThread2(id, 0);
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    /** The pump handed a message back (recvMessageFromMainThread*). */
    static void run(long id) {
        Runnable answer;
        synchronized (pending) {
            answer = pending.remove(id);
        }
        if (answer != null) {
            answer.run();
        }
    }

    /** The core hands out copies, as JNI builds new Java objects. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T src) {
        process();
        if (src == null) {
            return null;
        }
        return (T) GSON.fromJson(GSON.toJson(src), src.getClass());
    }

    static String setting(String key, String def) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? def : value;
    }

    // ---- the client configuration handed to MeetingCore.init (assets/config.xml) ----

    private static Element config(String tag) {
        if (configXml == null || configXml.isEmpty()) {
            return null;
        }
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(configXml))).getElementsByTagName(tag);
            return list.getLength() == 0 ? null : (Element) list.item(0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(String tag) {
        Element e = config(tag);
        return e == null ? null : e.getTextContent().trim();
    }

    static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static ClientConfig clientConfigFromXml() {
        ClientConfig c = new ClientConfig();
        c.strProductID = text("ProductID");
        c.strProductName = text("ProductName");
        c.strClientVersion = text("ClientVersion");
        c.initWndMode = (byte) number(text("InitWndMode"));
        c.config = new RoomConfig();
        Element room = config("RoomConfig");
        if (room != null) {
            c.config.isEnableAudio = (byte) number(room.getAttribute("EnableAudio"));
            c.config.isEnableVideo = (byte) number(room.getAttribute("EnableVideo"));
            c.config.dwVideoWidth = number(room.getAttribute("VideoWidth"));
            c.config.dwVideoHeight = number(room.getAttribute("VideoHeight"));
        }
        return c;
    }

    static LoginParam loginParamFromXml() {
        LoginParam p = new LoginParam();
        Element server = config("Server");
        p.strLastServerAddr = server == null ? "" : server.getAttribute("address");
        p.strLoginAddrLink = "";
        p.isExitNormalOnMeetingRoom = true;
        return p;
    }

    static NetworkParam networkParamFromXml() {
        NetworkParam p = new NetworkParam();
        Element server = config("Server");
        p.dwServerPort = server == null ? 0 : (int) number(server.getAttribute("port"));
        return p;
    }
}
