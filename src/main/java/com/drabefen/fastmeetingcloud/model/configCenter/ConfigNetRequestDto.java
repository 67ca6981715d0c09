/*
 * Builds the request body for pulling enterprise-level configuration for one business partner id.
 * Like the local request, it chooses the production app key or a fixed test key by server and
 * records the product id and app version. It signs with the uppercased MD5 of the app key written
 * twice, the version and the creation time in milliseconds. Unlike the local request, it carries
 * no device info or feature version.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 拉取企业级配置请求
 */
public class ConfigNetRequestDto {

    private String appkey;
    private String version;
    /**
     * The partner whose enterprise configuration is requested; it is stored before anything else
     * is filled in.
     */
    private int bpartnerId;
    /**
     * Configuration protocol version sent by default; setConfigVersion can replace it and leaves
     * the signature untouched.
     */
    private String configVersion = "2.0";
    private String productid;
    private String sign;
    private long timestamp;

    public ConfigNetRequestDto(int bpartnerId) {
        setBpartnerId(bpartnerId);
        if (ServerManager.getInstance().isCurFMServer()) {
            // 正式服appKey
            setAppkey(UmsUtils.getAppKey());
        } else {
            // 测试服appKey
            setAppkey("YOUR_TEST_APP_KEY");
        }
        setVersion(UmsUtils.getVersionName());
        setProductid(ConfConfig.getInstance().readClientConfig().strProductID);
        // The signature and timestamp are fixed here; a later setAppkey or setVersion does not
        // recompute them.
        timestamp = System.currentTimeMillis();
        sign = appkey + appkey + version + timestamp;
        sign = MD5Utils.caclMd5(sign);
        sign = sign.toUpperCase();
    }

    public int getBpartnerId() {
        return bpartnerId;
    }

    public void setBpartnerId(int bpartnerId) {
        this.bpartnerId = bpartnerId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }
}
