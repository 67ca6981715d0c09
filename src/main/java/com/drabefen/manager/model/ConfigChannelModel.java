/*
 * Wraps the native ConfigChannel so configuration key/value pairs can be set, read and removed,
 * and remembers in configMap which keys this class set. Writes go to the channel first and then to
 * configMap. Reads always come from the channel; getConfigMap uses configMap only as the list of
 * keys to read back. Typed helpers turn a few known keys into a boolean, a Size or a frame rate,
 * and fall back to false or a default when a value is missing. release drops the singleton, and
 * the next getInstance builds a new one.
 */
package com.drabefen.manager.model;

import android.util.Size;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigChannelModel {
    public static ConfigChannelModel instance;
    ConfigChannel configChannel;
    private static final String SVC_ENABLE_KEY = "avcore.video.svc2.onoff";
    private static final String SVC_MAX_SIZE_KEY = "avcore.video.svc2.maxwh";
    private static final String SVC_MAX_FRAME_RATE_KEY = "avcore.video.svc2.maxfr";
    private static final String FSP_ENABLE_KEY = "fsp.login.enable";
    private static final String MEDIA_SS_ENABLE_KEY = "fsp.ss2.enable";
    private static final String CASCADE_ENABLE = "cascade.enable";

    /**
     * Null until setConfigByMap or setConfig runs, and again after clear or release; getConfigMap
     * returns null in that state.
     */
    private Map<String, String> configMap = null;

    private ConfigChannelModel() {
        configChannel = ConfigChannel.getInstance();
    }

    public static ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }

    /**
     * Each entry is written to the channel, and then the caller's map itself is kept, so later
     * setConfig and remove calls change that same map.
     */
    public void setConfigByMap(Map<String, String> configMap) {
        Set<String> keys = configMap.keySet();
        for (String key : keys) {
            configChannel.set(key, configMap.get(key));
        }

        this.configMap = configMap;
    }

    /**
     * For every LocalConfig, each of its values is written under the config's code with that
     * value's conditions; an empty list writes nothing.
     */
    public void setLocalConfig(ArrayList<LocalConfig> nativeConfigSet){
        for(int index = 0 ; index < nativeConfigSet.size(); index++){
            LocalConfig localConfig = nativeConfigSet.get(index);
            for(int j = 0 ; j < localConfig.getValues().size(); j++){
                LocalConfig.Value value = localConfig.getValues().get(j);
                configChannel.localSet(localConfig.getCode(), value.getConditions(), value.getValue());
            }
        }
    }

    // 设置 单项配置
    public void setConfig(String key, String value)  {
        configChannel.set(key, value);

        // Created on demand so setConfig works without an earlier setConfigByMap.
        if (configMap == null) {
            configMap = new HashMap<>();
        }

        if (configMap.containsKey(key)) {
            configMap.remove(key);
        }

        configMap.put(key, value);
    }

    //获取 configMap
    public Map<String, String> getConfigMap() {
        if (configMap == null) {
            return null;
        }

        // Builds a new map holding current channel values for the remembered keys, so changes made
        // to the channel elsewhere show up, and callers can edit the result without touching
        // configMap.
        Map<String, String> configMap = new HashMap<>();
        for (String key : this.configMap.keySet()) {
            String value = configChannel.get(key);
            configMap.put(key, value);
        }

        return configMap;
    }

    //获取 单项配置
    public String getConfigValue(String key) {
        return configChannel.get(key);
    }

    public boolean fspConfigIsNonNull() {
        String value = getConfigValue(FSP_ENABLE_KEY);
        return value != null;
    }

    public boolean ssConfigIsNonNull() {
        String value = getConfigValue(MEDIA_SS_ENABLE_KEY);
        return value != null;
    }

    public boolean getFspConfigState() {
        if (fspConfigIsNonNull()) {
            String value = getConfigValue(FSP_ENABLE_KEY);
            // Only the exact lowercase "true" counts; "True", "1" or a missing value all give
            // false.
            return "true".equals(value);
        }
        return false;
    }

    public boolean getSSConfigState() {
        if (ssConfigIsNonNull()) {
            String value = getConfigValue(MEDIA_SS_ENABLE_KEY);
            return "true".equals(value);
        }
        return false;
    }

    public boolean getSVCConfigState() {
        String value = getConfigValue(SVC_ENABLE_KEY);
        return "true".equals(value);
    }

    public Size getSVCConfigMaxResolution(int defaultWidth, int defaultHeight) {
        String value = getConfigValue(SVC_MAX_SIZE_KEY);
        // A missing or empty value falls back to the defaults.
        if (value == null || value.isEmpty()) {
            return new Size(defaultWidth, defaultHeight);
        }

        // Size.parseSize takes "WxH" or "W*H", so "1280x720" gives width 1280 and height 720; a
        // malformed string throws NumberFormatException.
        return Size.parseSize(value);
    }

    public int getSVCConfigMaxFrameRate(int defaultFrameRate) {
        String value = getConfigValue(SVC_MAX_FRAME_RATE_KEY);
        if (value == null || value.isEmpty()) {
            return defaultFrameRate;
        }

        // Integer.parseInt throws NumberFormatException for text that is not a plain integer, such
        // as "15fps".
        return Integer.parseInt(value);
    }

    public boolean isCascadeServer() {
        String value = getConfigValue(CASCADE_ENABLE);
        // Unlike the other flags, case is ignored here, so "TRUE" also counts as enabled.
        return "true".equalsIgnoreCase(value);
    }

    //移除 单项配置
    public void remove(String key) {
        configChannel.remove(key);
        if (configMap != null) {
            configMap.remove(key);
        }
    }

    //清空configMap
    public void clear() {
        // Empties the channel and forgets the remembered keys, so getConfigMap returns null until
        // the next set.
        configChannel.clear();
        configMap = null;
    }

    /**
     * Only the singleton and the remembered keys are dropped; values in the channel stay as they
     * are.
     */
    public void release() {
        instance = null;
        configMap = null;
    }
}
