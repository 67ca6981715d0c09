/*
 * Closes streams quietly and stores single objects in files with Java serialisation. writeObject
 * and readObject are counterparts, and both swallow errors. Callers only ever see null from a
 * failed read, and a failed write gives no signal beyond a log line.
 */
package com.drabefen.manager.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stream closing and Java-serialised object files.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeIo(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that fails to close
            }
        }
    }

    /** The object serialised in the file, or null when it is missing or unreadable. */
    public static Object readObject(File file) {
        // A missing path or a directory returns null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            closeIo(in);
        }
    }

    /** Serialises the object (which must be Serializable) into the file, replacing it. */
    public static void writeObject(Object object, File file) {
        if (object == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created first so that the file can be opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new object replaces the old one.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.flush();
        } catch (IOException e) {
            LogUtil.i("IoUtils", "writeObject failed: " + e);
        } finally {
            closeIo(out);
        }
    }
}
