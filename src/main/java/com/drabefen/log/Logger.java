/*
 * Sends every log call to the planted Tree destinations. The public helpers each fix a priority
 * and pass tag, message and throwable to one private log method. That method appends the stack
 * trace, splits the text into pieces no longer than maxMessageLength, and gives each piece to
 * every tree whose isLoggable accepts the priority. init first flushes the old trees, then swaps
 * in a copy of the new tree array and the new length limit.
 */
package com.drabefen.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App logger. Each line goes to every planted tree (logcat, the log-file cache) whose minimum
 * priority it reaches. Until init plants trees, lines go straight to logcat.
 */
public final class Logger {

    /**
     * A log destination. Priorities are those of android.util.Log (VERBOSE = 2 ... ASSERT = 7).
     */
    public abstract static class Tree {
        /**
         * Lowest priority this tree takes; isLoggable compares with >=, so a tree built with
         * Log.WARN takes WARN, ERROR and ASSERT.
         */
        protected final int minPriority;

        protected Tree(int minPriority) {
            this.minPriority = minPriority;
        }

        public boolean isLoggable(int priority) {
            return priority >= minPriority;
        }

        protected abstract void log(int priority, String tag, String message);

        /** Writes out anything the tree still holds in memory. */
        public void flush() {
        }
    }

    /**
     * Empty until init runs, and log then prints to logcat directly; always replaced as a whole,
     * never changed in place.
     */
    private static volatile Tree[] trees = new Tree[0];
    private static volatile int maxMessageLength = 4000;

    private Logger() {
    }

    /**
     * Replaces the planted trees (init may run more than once; the old trees are flushed first).
     *
     * @param maxMessageLength longest piece of a message sent as one line; longer messages are
     *                         split into several lines so nothing is cut off
     */
    public static synchronized void init(int maxMessageLength, Tree... newTrees) {
        for (Tree tree : trees) {
            tree.flush();
        }
        // Zero or negative falls back to 4000, so the split loop in log always moves forward.
        Logger.maxMessageLength = maxMessageLength > 0 ? maxMessageLength : 4000;
        // Cloned so later changes to the caller's array don't change the planted trees; null
        // plants none.
        trees = newTrees == null ? new Tree[0] : newTrees.clone();
    }

    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, Throwable t) {
        log(Log.WARN, tag, null, t);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void error(String tag, Throwable t) {
        log(Log.ERROR, tag, null, t);
    }

    private static void log(int priority, String tag, String message, Throwable t) {
        String text = message == null ? "" : message;
        if (t != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            // With no message the trace stands alone; otherwise it follows the message on a new
            // line.
            text = text.isEmpty() ? sw.toString() : text + "\n" + sw;
        }
        String safeTag = tag == null ? "Logger" : tag;
        // Read once into locals so every piece of one message goes to the same trees with the same
        // limit, even if init runs meanwhile.
        Tree[] planted = trees;
        int max = maxMessageLength;
        // start == 0 lets an empty text still give one empty line. Example: max 4000 and 9000
        // characters give pieces 0-4000, 4000-8000 and 8000-9000.
        for (int start = 0; start < text.length() || start == 0; start += max) {
            String part = text.substring(start, Math.min(text.length(), start + max));
            // Only when no trees are planted; once trees exist, a piece that no tree accepts is
            // dropped.
            if (planted.length == 0) {
                Log.println(priority, safeTag, part);
            }
            for (Tree tree : planted) {
                if (tree.isLoggable(priority)) {
                    tree.log(priority, safeTag, part);
                }
            }
            if (text.isEmpty()) {
                break;
            }
        }
    }
}
