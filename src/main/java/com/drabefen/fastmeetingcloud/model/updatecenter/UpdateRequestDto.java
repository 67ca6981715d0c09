/*
 * Request body of the update check: the inherited fields plus this build's channel and app id. In
 * this class those two have setters only and no getters.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * Body of the update check: the manager's UpdateRequestDto (partner, app key, version, language,
 * product) plus the channel and app id of this build.
 */
public class UpdateRequestDto extends com.drabefen.manager.model.updatecenter.UpdateRequestDto {

    private String channel;
    private String appid;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
