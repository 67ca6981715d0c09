/*
 * Wraps the answer's result object, which is null when the answer carries none.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

/**
 * Answer of CONFIG_QUERY_LOCALFEATURES.
 */
public class ConfigLocalResultDto {

    private ConfigLocalDto result;

    public ConfigLocalDto getResult() {
        return result;
    }
}
