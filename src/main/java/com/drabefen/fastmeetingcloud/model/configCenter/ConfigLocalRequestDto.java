/*
 * Builds the request body that asks the config center for local feature configuration. Everything
 * is filled in the constructor. It uses the production app key or a fixed test key depending on
 * the current server, the app version, the product id from the native client config, device info,
 * and the feature version last saved by ConfigModel. A signature is then derived from the key,
 * version and current time. ConfigModel passes a fresh instance with each request, so the
 * timestamp and signature always match the moment the request is made.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 本地配置中心请求
 */
public class ConfigLocalRequestDto {
    private String appkey;
    private String version;
    private DeviceInfo deviceParams;
    private String productid;
    /**
     * Read from the saved config file; 0 when no file exists or freshFeatureVersion has reset it.
     */
    private int featureVersion;
    /**
     * No accessors exist; set only in the constructor from the values current at that moment.
     */
    private String sign;
    private long timestamp;

    public ConfigLocalRequestDto() {
        if (ServerManager.getInstance().isCurFMServer()) {
            // 正式服appKey
            setAppkey(UmsUtils.getAppKey());
        } else {
            // 测试服appKey
            setAppkey("YOUR_TEST_APP_KEY");
        }
        setVersion(UmsUtils.getVersionName());
        ConfigModel mModel = ConfigModel.getInstance();
        setFeatureVersion(mModel.getFeatureVersion());
        setDeviceParams(new DeviceInfo());
        setProductid(ConfConfig.getInstance().readClientConfig().strProductID);
        // Appkey must already be set here because the signature is built from it.
        timestamp = System.currentTimeMillis();
        // The key appears twice, then the version and the millisecond time; e.g. key "k", version
        // "1.0", time 1000 gives "kk1.01000". That string is MD5-hashed and the hash is
        // uppercased.
        sign = appkey + appkey + version + timestamp;
        sign = MD5Utils.caclMd5(sign);
        sign = sign.toUpperCase();
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * Changing appkey or version after construction does not recompute sign or timestamp.
     */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public DeviceInfo getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceInfo deviceParams) {
        this.deviceParams = deviceParams;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
