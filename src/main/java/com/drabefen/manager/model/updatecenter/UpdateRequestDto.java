/*
 * Plain mutable holder: callers fill each field through its setter before sending, and unset
 * fields keep their defaults (0 for bpartnerId, null for the strings).
 */
package com.drabefen.manager.model.updatecenter;

/**
 * Body of the update check (sent as JSON): partner, app key, current version, language and
 * product of this client.
 */
public class UpdateRequestDto {

    /**
     * The setters do no checking: any value, including null or empty strings, is stored as given.
     */
    private int bpartnerId;
    private String appkey;
    private String curversion;
    private String lang;
    private String productid;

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

    public String getCurversion() {
        return curversion;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
