/*
 * Builds the request only when GlobalData holds a config center address. Otherwise it returns
 * null, which BaseCheckUpdate reports as CHECK_UPDATE_FAIL without sending anything. A null is
 * passed where the cloud check passes its company id.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;

/**
 * Update check on a private server, through its config center (known once the server's entrance
 * configuration was read); the partner id is the last one used.
 */
public class PrivateCheckUpdate extends BaseCheckUpdate {

    @Override
    protected UpdateRequestDto createRequest() {
        if (TextUtils.isEmpty(GlobalData.getConfigCenterAddress())) {
            return null;
        }
        return UpdateCenterModel.getInstance().getUpdateRequestDto(null);
    }
}
