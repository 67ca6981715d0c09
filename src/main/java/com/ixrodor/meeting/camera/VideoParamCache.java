/*
 * Keeps up to five video parameter sets keyed by user id and room id, ordered most recently saved
 * first, and persists the whole list as JSON in shared preferences. A single instance is created
 * lazily through a holder class. init loads the stored list once, saveOrUpdateVideoParam reorders
 * or evicts entries and then rewrites the stored JSON, and readVideoParam searches the in-memory
 * list. init must run before the first save, because saving writes through the helper that init
 * creates.
 */
package com.ixrodor.meeting.camera;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.util.JsonUtils;
import com.ixrodor.meeting.utils.SharedPreferencesHelper;
import com.google.gson.reflect.TypeToken;
import com.drabefen.nativeapi.adaptor.VideoParam;

import java.util.ArrayList;
import java.util.List;

public class VideoParamCache {

    private static final String SP_NAME = "VideoParamCache";
    private static final String KEY = "VideoParam";

    private static final int MAX = 5;
    /**
     * Index 0 is the most recently saved entry, and the last index is the one evicted.
     */
    private List<Entry> videoParamCache = new ArrayList<>(MAX);

    private VideoParamCache() {
    }

    private static class Singleton {
        public static final VideoParamCache INSTANCE = new VideoParamCache();
    }

    public static VideoParamCache getInstance() {
        return Singleton.INSTANCE;
    }

    private boolean init = false;
    private SharedPreferencesHelper sharedPreferencesHelper;

    public void init(Context context) {
        // Only the first call loads; later calls, even with another context, are ignored.
        if (init) {
            return;
        }
        init = true;

        sharedPreferencesHelper = new SharedPreferencesHelper(context, SP_NAME);
        String jsonContent = sharedPreferencesHelper.getString(KEY, "");
        if (!TextUtils.isEmpty(jsonContent)) {
            // The list is read back through a Gson TypeToken for a list of Entry, so Entry's
            // fields must keep matching the stored JSON.
            List<Entry> cache = (List<Entry>) JsonUtils.parseJson(jsonContent, new TypeToken<List<Entry>>() {
            }.getType());

            if (cache != null) {
                videoParamCache.addAll(cache);
            }
        }
    }

    public void saveOrUpdateVideoParam(long userId, long roomId, VideoParam videoParam) {
        if (exits(userId, roomId)) {
            // update
            Entry entry = null;
            // Null entries are skipped here, as in the lookups below.
            for (Entry e : videoParamCache) {
                if (e == null) {
                    continue;
                }
                if (e.userId == userId && e.roomId == roomId) {
                    e.videoParam = videoParam;
                    entry = e;
                    break;
                }
            }
            if (entry != null) {
                videoParamCache.remove(entry);
                videoParamCache.add(0, entry); // 添加到最前
            }
        } else {
            // Example: with five entries A to E, saving a new F removes E at index 4 and puts F
            // first, giving F, A, B, C, D.
            if (videoParamCache.size() >= MAX) {
                int index = MAX - 1;
                videoParamCache.remove(index);
            }
            videoParamCache.add(0, new Entry(userId, roomId, videoParam)); // 添加到最前
        }

        // The full list is rewritten on every save, not just the changed entry.
        String jsonContent = JsonUtils.parseJson(videoParamCache);
        sharedPreferencesHelper.putString(KEY, jsonContent);
    }

    /**
     * Returns the stored object for the pair, or null when the pair was never saved or has been
     * evicted.
     */
    public VideoParam readVideoParam(long userId, long roomId) {
        for (Entry e : videoParamCache) {
            if (e == null) {
                continue;
            }
            if (e.userId == userId && e.roomId == roomId) {
                return e.videoParam;
            }
        }
        return null;
    }

    private boolean exits(long userId, long roomId) {
        for (Entry e : videoParamCache) {
            if (e == null) {
                continue;
            }
            if (e.userId == userId && e.roomId == roomId) {
                return true;
            }
        }
        return false;
    }

    private static class Entry {
        long userId;
        long roomId;
        VideoParam videoParam;

        public Entry(long userId, long roomId, VideoParam videoParam) {
            this.userId = userId;
            this.roomId = roomId;
            this.videoParam = videoParam;
        }

    }
}
