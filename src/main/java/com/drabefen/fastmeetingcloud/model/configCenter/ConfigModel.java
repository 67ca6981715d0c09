/*
 * Fetches feature configuration from the config center, caches it in a file under the config
 * directory, and hands it to the native layer. obtainLocalConfig sends a request carrying the
 * feature version saved in that file. When the answer is not marked latest, the success callback
 * first replaces the file and then calls setToFrameCore. setToFrameCore turns each feature code
 * and its condition/value pairs into LocalConfig objects, adds a fixed audio engine entry, and
 * pushes the whole list in one call. freshFeatureVersion zeroes the saved version so the next
 * request reports 0.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取本地配置中心内容并设置给C++
 */
public class ConfigModel {
    private static ConfigModel instance;
    /**
     * Feature codes pushed by the last setToFrameCore call, kept only so testConfigLocal can read
     * them back; the audio engine code is not recorded.
     */
    private List<String> keyList = new ArrayList<>();

    /**
     * The native side asks this callback for device parameters whenever it needs them, so they
     * become available once getInstance has first been called.
     */
    private ConfigModel() {
        // Set ConfigChannel GetDevice callback . This will be invoked when C++ need get this param.
        ConfigChannel.getInstance().setPropGetInterface(new ConfigGetDeviceParam());
    }

    public static final String FSMEETING_CONFIG_LOCAL_FILE_NAME = "localConfig.txt";

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }

        return instance;
    }

    /**
     * 获取本地保存的配置文件信息
     *
     * @return bean 可能为null
     */
    public ConfigLocalDto getLocalConfigFromFile() {
        String filePath = SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File file = new File(filePath);
        // A missing file means nothing was saved yet; getFeatureVersion turns this null into
        // version 0.
        if (!file.exists()) {
            return null;
        }

        try {
            // A read or cast failure is logged and also yields null.
            return (ConfigLocalDto) IoUtils.readObject(file);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n" + e.getMessage());
        }
        return null;
    }

    /**
     * 把最新的配置文件信息保存到本地
     *
     * @param bean 最新的配置中心内容
     */
    public void setLocalConfigToFile(ConfigLocalDto bean) {
        if (bean == null) {
            return;
        }
        String filePath = SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File file = new File(filePath);
        // The old file is removed before writing, so if the write then fails no saved config
        // remains and the next read returns null.
        if (file.exists()) {
            file.delete();
        }
        try {
            IoUtils.writeObject(bean, file);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n" + e.getMessage());
        }
    }

    public AnalysisRequest obtainLocalConfig() {
        AnalysisRequest request = new AnalysisRequest();
        // The request DTO reads the saved feature version when it is constructed, so the server
        // sees the version this device already holds.
        request.getLocalConfigFromConfigCenter(configCenterCallback, new ConfigLocalRequestDto());
        return request;
    }

    /**
     * Parses the response body as JSON and acts only when the result is not marked latest: the
     * file is replaced first, then the native config. A null body or result raises an exception
     * that is logged, leaving both the file and the native config unchanged.
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                ConfigLocalResultDto dto = new Gson().fromJson(body, ConfigLocalResultDto.class);
                Logger.info("Config", "Server Get " + body);
                if (!dto.getResult().isLatest()) {
                    setLocalConfigToFile(dto.getResult());
                    setToFrameCore(dto.getResult());
                }
            } catch (Exception e) {
                Logger.info("ConfigModel", "catch exception " + e.getMessage());
            }
        }

        @Override
        public void fail(Call call, int state) {
            // do nothing
        }
    };

    /**
     * 将本地保存的特征版本置零
     */
    public void freshFeatureVersion() {
        // Only the feature version changes; the features themselves stay saved, and the next
        // obtainLocalConfig sends version 0.
        ConfigLocalDto bean = getLocalConfigFromFile();
        if (bean == null) {
            return;
        }
        bean.setFeatureVersion(0);
        setLocalConfigToFile(bean);
    }

    /**
     * 本地保存的特征版本
     *
     * @return 特征版本
     */
    public int getFeatureVersion() {
        // Returns 0 when there is no readable file, the same value freshFeatureVersion writes.
        ConfigLocalDto bean = getLocalConfigFromFile();
        if (bean == null) {
            return 0;
        }
        return bean.getFeatureVersion();
    }

    /**
     * 把本地的配置信息设置给C++
     *
     * @param bean 本地保存的配置信息
     */
    public void setToFrameCore(ConfigLocalDto bean) {
        if (bean == null) {
            return;
        }

        // With no features map nothing is pushed, not even the audio engine entry appended further
        // down.
        if (bean.getFeatures() == null) {
            return;
        }

        // to frameCore: Local Config
        Map<String, List<ConfigLocalDto.ConditionAndValue>> map = bean.getFeatures();
        StringBuilder log = new StringBuilder().append("{");
        // Cleared so that keyList holds only the codes from this push.
        keyList.clear();
        ArrayList<LocalConfig> locals = new ArrayList<>();
        for (String key : map.keySet()) {
            log.append(key).append(":[");
            keyList.add(key);
            LocalConfig localConfig = new LocalConfig();
            localConfig.setCode(key);
            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            List<ConfigLocalDto.ConditionAndValue> list = map.get(key);
            for (ConfigLocalDto.ConditionAndValue cv : list) {
                log.append("{ conditions:{");
                LocalConfig.Value value = new LocalConfig.Value();
                // A value that arrives as a Double with no fractional part, within 1e-11, is sent
                // as an integer string: 3.0 becomes "3", while 2.5 stays "2.5".
                String valueStr = cv.getValue().toString();
                if (cv.getValue() instanceof Double) {
                    Double vd = (Double) cv.getValue();
                    int vi = vd.intValue();
                    if (Math.abs(vd - vi) < 0.00000000001) {
                        valueStr = String.valueOf(vi);
                    }
                }
                value.setValue(valueStr);
                Map<String, String> conditionsMap = cv.getConditions();
                int i = 0;
                // The array is sized to the conditions map; each key becomes a property with its
                // string as the value, filled in the map's iteration order.
                LocalConfig.Condition[] conditions = new LocalConfig.Condition[conditionsMap.size()];
                for (String ckey : conditionsMap.keySet()) {
                    conditions[i] = new LocalConfig.Condition();
                    conditions[i].setValue(conditionsMap.get(ckey));
                    conditions[i].setProperty(ckey);
                    i++;
                    log.append(ckey).append(":").append(conditionsMap.get(ckey)).append(",");
                }
                // The log shows the raw value, so 3.0 is logged as 3.0 even though "3" is sent.
                log.append("}, value:").append(cv.getValue().toString()).append("},");
                value.setConditions(conditions);
                values.add(value);
            }
            log.append("],");
            localConfig.setValues(values);
            locals.add(localConfig);
        }

        // to framecore: AudioEnhancement
        LocalConfig audioLocalConfig = new LocalConfig();
        LocalConfig.Value audioValue = new LocalConfig.Value();
        log.append("avcore.audio.process.engine").append(":[{conditions:{}, value:");
        audioLocalConfig.setCode("avcore.audio.process.engine");
        audioValue.setValue(AppCache.isCustomAudioEnhancementEnable() ? "0" : "1");
        log.append(audioValue.getValue()).append("},],");
        ArrayList<LocalConfig.Value> values = new ArrayList<>();
        values.add(audioValue);
        audioLocalConfig.setValues(values);
        locals.add(audioLocalConfig);

        Logger.info("Config", "Local Set " + log + "}");
        // The server features and the audio entry are handed to the native layer together in one
        // call.
        ConfigChannelModel.getInstance().setLocalConfig(locals);
    }

    /**
     * Logs what the native side now returns for each code from the last push, to check that the
     * values took effect.
     */
    public void testConfigLocal() {
        for (String s : keyList) {
            Logger.info("Config", "Local Get: " + s + ":" + ConfigChannel.getInstance().localGet(s));
        }
    }
}
