/*
 * Holds one process-wide flag, true by default, that marks the SDK as running in a third-party
 * app. The eagerly created singleton is the only instance, and any caller may change the flag
 * through its setter.
 */
package com.drabefen.fastmeetingcloud.sdk;

public class SdkConfig {
    private static SdkConfig sdkConfig = new SdkConfig();

    private boolean isThirdParty = true;

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    private SdkConfig(){

    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        isThirdParty = thirdParty;
    }
}
