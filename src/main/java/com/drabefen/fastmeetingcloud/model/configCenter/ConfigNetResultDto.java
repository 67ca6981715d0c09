/*
 * resultToMap flattens the nested result.features into a new map of key to text. It drops null
 * values and prints whole doubles without a fraction. Each call builds a fresh map, so callers may
 * change it freely.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of CONFIG_QUERY_NETFEATURES: the enterprise's network feature values by key.
 */
public class ConfigNetResultDto {

    private Result result;

    /**
     * The features as text by key (whole numbers without ".0", as Gson reads numbers as doubles);
     * empty when the answer has none.
     */
    public Map<String, String> resultToMap() {
        Map<String, String> map = new HashMap<>();
        if (result == null || result.features == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : result.features.entrySet()) {
            Object value = entry.getValue();
            // Null values are dropped, so a missing key and a null value look the same to callers.
            if (value == null) {
                continue;
            }
            String text = value.toString();
            if (value instanceof Double) {
                double d = (Double) value;
                // For example, 5.0 becomes "5" and 2.5 stays "2.5". NaN fails the rint test and
                // infinity is excluded, so both keep their toString text instead of being cast to
                // long.
                if (d == Math.rint(d) && !Double.isInfinite(d)) {
                    text = String.valueOf((long) d);
                }
            }
            map.put(entry.getKey(), text);
        }
        return map;
    }

    private static class Result {
        private Map<String, Object> features;
    }
}
