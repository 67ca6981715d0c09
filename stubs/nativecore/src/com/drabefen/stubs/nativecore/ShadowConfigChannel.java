/*
 * localSet checks its conditions only when a value is stored: if any condition has a null value,
 * fails to match, or no property interface is set, it returns false and keeps nothing. A null or
 * empty condition array stores the value unconditionally. removePropInquiryInterface clears the
 * interface only for the most recent id.
 */
package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's feature configuration (ConfigChannel): the network
 * configuration (set/get) and the local configuration (localSet/localGet), kept by Store. A
 * local value applies when each of its conditions matches the property the client reports
 * through the GetClientProperty set with setPropGetInterface.
 */
@Implements(ConfigChannel.class)
public class ShadowConfigChannel {
    private volatile GetClientProperty properties;
    private int propertiesId;

    @Implementation
    protected boolean init() {
        return true;
    }

    @Implementation
    protected synchronized boolean set(String key, String value) {
        NativeCore.process();
        if (key == null) {
            return false;
        }
        Store.configValues.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized String get(String key) {
        NativeCore.process();
        return Store.configValues.get(key);
    }

    @Implementation
    protected synchronized boolean remove(String key) {
        NativeCore.process();
        return Store.configValues.remove(key) != null;
    }

    @Implementation
    protected synchronized boolean clear() {
        NativeCore.process();
        Store.configValues.clear();
        return true;
    }

    @Implementation
    protected synchronized int size() {
        NativeCore.process();
        return Store.configValues.size();
    }

    @Implementation
    protected synchronized boolean localSet(String key, LocalConfig.Condition[] localConfigs, String value) {
        NativeCore.process();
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
        Store.localConfigValues.put(key, value);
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
        NativeCore.process();
        return Store.localConfigValues.get(key);
    }

    @Implementation
    protected void unInit() {
        synchronized (this) {
            Store.configValues.clear();
            Store.localConfigValues.clear();
        }
    }
}
