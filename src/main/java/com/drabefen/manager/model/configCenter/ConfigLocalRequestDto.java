package com.drabefen.manager.model.configCenter;

/**
 * Same request as the fastmeetingcloud config-center one (local features); kept under this name
 * for AnalyticHttpRequest.
 */
public class ConfigLocalRequestDto extends com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto {
}
