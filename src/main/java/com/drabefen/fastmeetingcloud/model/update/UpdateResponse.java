/*
 * Plain public fields, filled once by from, which copies each value out of the update center's
 * result and keeps no reference to it.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;

/**
 * A newer version found by a manual update check: its version, title, description, APK address
 * and whether installing it may be put off.
 */
public class UpdateResponse {

    public String newVersion;
    public String title;
    public String desc;
    public String downloadUrl;
    public boolean optionalUpdate;

    /**
     * Package-private, so only the update package builds responses; BaseCheckUpdate calls it only
     * after the URL is known to be non-empty.
     */
    static UpdateResponse from(UpdateResultDto dto) {
        UpdateResponse response = new UpdateResponse();
        response.newVersion = dto.getNewVersion();
        response.title = dto.getTitle();
        response.desc = dto.getDesc();
        response.downloadUrl = dto.getUpdateUrl();
        response.optionalUpdate = dto.isOptionalUpdate();
        return response;
    }
}
