/*
 * Holds the local-features answer as deserialized fields; only featureVersion can be changed
 * afterwards, through its setter. Being Serializable with fixed serialVersionUIDs lets a saved
 * copy be read back into the same class layout.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Local feature configuration of the config center (CONFIG_QUERY_LOCALFEATURES), also saved to a
 * file: per feature code the values with the device conditions they apply under. latest means the
 * saved featureVersion is still current (the answer then carries no features).
 */
public class ConfigLocalDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When true, features may be null or empty, so readers check the map before use.
     */
    private boolean latest;
    private int featureVersion;
    /**
     * Keyed by feature code; each list holds alternatives, each pairing device conditions with the
     * value that applies under them.
     */
    private Map<String, List<ConditionAndValue>> features;

    public boolean isLatest() {
        return latest;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public Map<String, List<ConditionAndValue>> getFeatures() {
        return features;
    }

    public static class ConditionAndValue implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Maps a device property name to the text it is expected to have.
         */
        private Map<String, String> conditions;
        /**
         * Untyped: it holds whatever the deserializer made of the JSON value, so readers cast per
         * feature.
         */
        private Object value;

        public Map<String, String> getConditions() {
            return conditions;
        }

        public Object getValue() {
            return value;
        }
    }
}
