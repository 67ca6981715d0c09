/*
 * Passes the partner id unchanged to the fastmeetingcloud request; the subclass adds nothing else.
 */
package com.drabefen.manager.model.configCenter;

/**
 * Same request as the fastmeetingcloud config-center one (enterprise net features); kept under
 * this name for AnalyticHttpRequest.
 */
public class ConfigNetRequestDto extends com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto {

    public ConfigNetRequestDto(int bpartnerId) {
        super(bpartnerId);
    }
}
