/*
 * Builds the whole signed request body at construction: an app key chosen by the current server,
 * the app version, the product id from the client config, and a timestamp.
 */
package com.drabefen.manager.model.configCenter;

import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * Body of the server-address list request, signed like the other config-center requests:
 * sign = MD5(appkey + appkey + version + timestamp) in upper case.
 */
public class ServerAddressRequestDto {

    private String appkey;
    private String version;
    private String productid;
    private String sign;
    private long timestamp;

    public ServerAddressRequestDto() {
        // Only the FM server uses the manifest key; every other server gets the fixed key.
        if (ServerManager.getInstance().isCurFMServer()) {
            appkey = ManifestUtils.getUmsAppKey();
        } else {
            appkey = "YOUR_TEST_APP_KEY";
        }
        version = AppUtils.getAppVersionName();
        productid = ConfConfig.getInstance().readClientConfig().strProductID;
        // The timestamp is read once and that same value is signed, so a body's sign always
        // matches its timestamp; each new object gets its own timestamp and sign.
        timestamp = System.currentTimeMillis();
        sign = MD5Utils.caclMd5(appkey + appkey + version + timestamp).toUpperCase();
    }

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public String getProductid() {
        return productid;
    }
}
