package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native meeting core's feature configuration (ConfigChannel): the network
 * configuration (set/get) and the local configuration (localSet/localGet) as key/value maps. A
 * local value with conditions is kept only when it has none: the client reports no properties.
 */
@Implements(ConfigChannel.class)
public class ShadowConfigChannel {
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> localValues = new HashMap<>();

    @Implementation
    protected boolean init() {
        return true;
    }

    @Implementation
    protected synchronized boolean set(String key, String value) {
        if (key == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized String get(String key) {
        return values.get(key);
    }

    @Implementation
    protected synchronized boolean remove(String key) {
        return values.remove(key) != null;
    }

    @Implementation
    protected synchronized boolean clear() {
        values.clear();
        return true;
    }

    @Implementation
    protected synchronized int size() {
        return values.size();
    }

    @Implementation
    protected synchronized boolean localSet(String key, LocalConfig.Condition[] localConfigs, String value) {
        if (key == null || (localConfigs != null && localConfigs.length > 0)) {
            return false;
        }
        localValues.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized String localGet(String key) {
        return localValues.get(key);
    }

    @Implementation
    protected void unInit() {
        synchronized (this) {
            values.clear();
            localValues.clear();
        }
    }
}
