/*
 * Gson target for the authentication reply: resCode maps to code, and result holds the app id, the
 * token and a nested exclusion group. Each nested object is null when its JSON key is absent.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the PaaS authentication query: the app id and token used to log in to the online
 * (presence and invite) service, and the terminal exclusion group of this platform.
 */
public class PaasAuthInfoDto {

    @SerializedName("resCode")
    private int code;

    private PaasAuthInfo result;

    public int getCode() {
        return code;
    }

    public PaasAuthInfo getResult() {
        return result;
    }

    public static class PaasAuthInfo {

        private String appId;
        private String token;
        private ExclusionGroup exclusionGroup;

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public ExclusionGroup getExclusionGroup() {
            return exclusionGroup;
        }
    }

    /**
     * Terminals of the same group push each other offline; terminalAndroid is the group of Android.
     */
    public static class ExclusionGroup {

        /**
         * Stays 0 when the JSON has no terminalAndroid key.
         */
        private int terminalAndroid;

        public int getTerminalAndroid() {
            return terminalAndroid;
        }
    }
}
