/*
 * Builds the request object for an update check from several app-wide sources: partner id, app
 * key, current version, language and product id. A single lazily created instance remembers the
 * last non-null partner id, so later calls can pass null and still send it.
 */
package com.drabefen.manager.model.updatecenter;

import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public class UpdateCenterModel {

    private static UpdateCenterModel instance;

    /**
     * Last non-null partner id passed to getUpdateRequestDto; null until one is passed.
     */
    Integer partnerId = null;

    public static UpdateCenterModel getInstance() {
        if (null == instance) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }

    private UpdateCenterModel() {
    }

    public UpdateRequestDto getUpdateRequestDto(Integer partnerId) {
        UpdateRequestDto requestDto = new UpdateRequestDto();
        // Example: a call with 7 sends 7 and stores it, and a later call with null sends 7 again;
        // if nothing was ever stored, 0 is sent.
        if (null != partnerId) {
            requestDto.setBpartnerId(partnerId);
            this.partnerId = partnerId;
        } else if (null != this.partnerId) {
            requestDto.setBpartnerId(this.partnerId);
        } else {
            requestDto.setBpartnerId(0);
        }
        // Which app key is sent depends on whether the server manager reports the current server
        // as an FM server.
        boolean isCurFMServer = ServerManager.getInstance().isCurFMServer();
        if (isCurFMServer) {
            requestDto.setAppkey(ManifestUtils.getUmsAppKey());
        } else {
            requestDto.setAppkey("YOUR_UPDATE_APP_KEY");
        }
        requestDto.setCurversion(AppUtils.getAppVersionName());
        requestDto.setLang(AppUtils.getAcceptLanguageForUpdate());
        requestDto.setProductid(ConfConfig.getInstance().readClientConfig().strProductID);
        return requestDto;
    }

    public Integer getPartnerId() {
        return partnerId;
    }
}
