/*
 * Assembles the request body for a version check from several parts: a partner id with a cached
 * fallback, an app key chosen by server type, and version, language, channel, app and product ids
 * read from utility classes. A lazily created single instance keeps the cached partner id between
 * requests.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public class UpdateCenterModel {

    private static UpdateCenterModel instance;
    /**
     * 缓存企业id
     */
    Integer partnerId = null;

    public static UpdateCenterModel getInstance() {
        if (instance == null) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }

    private UpdateCenterModel() {

    }

    /**
     * A non-null id is used and cached; null falls back to the cached id, then to 0. For example,
     * calling with 42 and later with null sends 42 both times.
     */
    public UpdateRequestDto getUpdateRequestDto(Integer partnerId) {
        UpdateRequestDto dto = new UpdateRequestDto();
        if (partnerId != null) {
            dto.setBpartnerId(partnerId);
            this.partnerId = partnerId;
        } else if (this.partnerId != null) {
            dto.setBpartnerId(this.partnerId);
        } else {
            dto.setBpartnerId(0);
        }
        if (ServerManager.getInstance().isCurFMServer()) {
            dto.setAppkey(UmsUtils.getAppKey());
        } else {
            dto.setAppkey("YOUR_PRIVATE_APP_KEY");
        }
        dto.setCurversion(UmsUtils.getVersionName());
        dto.setLang(AppUtils.getAcceptLanguageForUpdate());
        //渠道id
        dto.setChannel(UmsUtils.getChannel());
        dto.setAppid(UmsUtils.getAppID());
        dto.setProductid(ConfConfig.getInstance().readClientConfig().strProductID);
        return dto;
    }

    public Integer getPartnerId() {
        return partnerId;
    }
}
