/*
 * Builds the cloud update request from the shared UpdateCenterModel, passing the company id read
 * from GlobalData at the moment of each check.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;

/**
 * Update check on the cloud (FM) server, for the user's company.
 */
public class CloudCheckUpdate extends BaseCheckUpdate {

    @Override
    protected UpdateRequestDto createRequest() {
        return UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId());
    }
}
