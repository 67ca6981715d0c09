/*
 * Logger tree that formats each line with time, pid and tid, level and tag into an in-memory
 * buffer. It appends the buffer to a file once the buffer reaches the size set in the config. Both
 * log and flush synchronize on the tree, so lines from many threads never interleave within a
 * line. Before a write that would push the file past the size limit, the current file is rotated
 * into the backup name.
 */
package com.drabefen.log;

import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tree that writes log lines to files in the log directory (the one the feedback upload zips).
 * Lines go to curWriteFile; when it would pass maxLogFileLength it becomes backupFile (the old
 * backup is dropped) and a new curWriteFile is started. Lines are held in memory until
 * maxLogMemoryCacheSize characters are waiting; 0 writes every line at once.
 */
public class LogCacheTree extends Logger.Tree {

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        public long maxLogMemoryCacheSize;
    }

    /**
     * Indexed by priority, so the android.util.Log values 2 to 7 map to V, D, I, W, E and A; for
     * example, priority 4 gives 'I'.
     */
    private static final String LEVELS = "??VDIWEA";

    private final LogCacheConfig config;
    private final StringBuilder cache = new StringBuilder();
    /**
     * Not thread-safe by itself; it is used only inside the synchronized log method.
     */
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int minPriority, LogCacheConfig config) {
        super(minPriority);
        this.config = config;
    }

    @Override
    protected synchronized void log(int priority, String tag, String message) {
        char level = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        cache.append(timeFormat.format(new Date()))
                .append(' ').append(Process.myPid()).append('-').append(Process.myTid())
                .append(' ').append(level).append('/').append(tag).append(": ")
                .append(message).append('\n');
        // With a limit of 0, this is true after every line, so each line is written at once.
        if (cache.length() >= config.maxLogMemoryCacheSize) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if (cache.length() == 0) {
            return;
        }
        byte[] data = cache.toString().getBytes(StandardCharsets.UTF_8);
        // The buffer is cleared before the file checks, so if no directory or file is configured,
        // the pending lines are dropped.
        cache.setLength(0);
        if (config.logFileDir == null || config.curWriteFile == null) {
            return;
        }
        File dir = new File(config.logFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File current = new File(dir, config.curWriteFile);
        // Rotation only happens for a non-empty file. For example, with a limit of 1000, a
        // 900-byte file and 200 new bytes, the total is 1100 and the file is rotated first. An
        // empty file takes any write, even one larger than the limit.
        if (config.maxLogFileLength > 0 && current.length() > 0
                && current.length() + data.length > config.maxLogFileLength) {
            if (config.backupFile != null) {
                File backup = new File(dir, config.backupFile);
                backup.delete();
                current.renameTo(backup);
            } else {
                current.delete();
            }
        }
        // Opened in append mode, so after a rotation it creates a new file, and otherwise it adds
        // to the end of the existing one.
        try (FileOutputStream out = new FileOutputStream(current, true)) {
            out.write(data);
        } catch (IOException e) {
            // Reports through android.util.Log directly, not through Logger, so a write failure
            // does not log back into this tree.
            android.util.Log.w("LogCacheTree", "write log file failed: " + e.getMessage());
        }
    }
}
