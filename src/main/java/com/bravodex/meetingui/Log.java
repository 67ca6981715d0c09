/*
 * Static logging facade that forwards each call to a pluggable ILog set through setLogger, which
 * UiEntrance.setLogger also reaches. Until a logger is set, or after null is set, every call is
 * dropped silently.
 */
package com.bravodex.meetingui;

public class Log {
    private static ILog logger;

    public static void setLogger(ILog logger) {
        Log.logger = logger;
    }

    public static void v(String tag, String msg) {
        // This null check, repeated in each level method, lets code log before any logger is
        // installed without failing.
        if (logger != null) {
            logger.verbose(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.debug(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logger != null) {
            logger.info(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null) {
            logger.warn(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            logger.error(tag, msg);
        }
    }

    public interface ILog {

        void verbose(String tag, String msg);

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);

    }
}
