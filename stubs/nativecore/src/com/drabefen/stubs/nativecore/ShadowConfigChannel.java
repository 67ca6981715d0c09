package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native meeting core's feature configuration (ConfigChannel): the network
 * configuration (set/get) and the local configuration (localSet/localGet) as key/value maps. A
 * local value applies when each of its conditions matches the property the client reports
 * through the GetClientProperty set with setPropGetInterface.
 */
@Implements(ConfigChannel.class)
public class ShadowConfigChannel {
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> localValues = new HashMap<>();
    private volatile GetClientProperty properties;
    private int propertiesId;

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
        if (key == null) {
            return false;
        }
        if (localConfigs != null) {
            for (LocalConfig.Condition condition : localConfigs) {
                GetClientProperty p = properties;
                if (p == null || condition.getValue() == null
                        || !condition.getValue().equals(p.getProperty(condition.getProperty()))) {
                    return false;
                }
            }
        }
        localValues.put(key, value);
        return true;
    }

    @Implementation
    protected int setPropInquiryInterface(GetClientProperty getClientProperty) {
        properties = getClientProperty;
        propertiesId = (int) NativeCore.nextId();
        return propertiesId;
    }

    @Implementation
    protected void removePropInquiryInterface(int objId) {
        if (objId == propertiesId) {
            properties = null;
        }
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
