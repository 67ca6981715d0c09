package com.drabefen.nativeapi.interfaces;

/**
 * Outcome of EntranceConfig.requestEntranceConfig, delivered once on the requesting looper.
 */
public interface EntranceCallback {
    /**
     * @param error EntranceConfig.PARSE_ERROR, TIMEOUT, UNKNOWN or a session error
     */
    void onEntranceRequestFailed(int error);

    /**
     * @param platformType        EntranceConfig.SERVER_PUBLIC or SERVER_PRIVATE
     * @param serverVersion       the server's version
     * @param configCenterAddress the configuration centre's URLs, separated by ';'
     */
    void onEntranceRequestRep(String platformType, String serverVersion, String configCenterAddress);
}
