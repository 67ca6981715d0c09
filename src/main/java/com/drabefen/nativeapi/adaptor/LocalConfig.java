/*
 * Models a configuration feature as a code with a list of candidate values, each guarded by
 * conditions on device properties. A Value applies only when all of its Conditions match. The
 * values list starts empty and each Value's conditions start as an empty array, so a new object
 * never holds null collections until a setter stores one.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * A configuration-centre feature: its code and the values that apply under given conditions,
 * handed to ConfigChannel.localSet.
 */
public class LocalConfig {
    private String code;
    private ArrayList<Value> values = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the live list, so adding to it changes this object.
     */
    public ArrayList<Value> getValues() {
        return values;
    }

    public void setValues(ArrayList<Value> values) {
        this.values = values;
    }

    /** A value and the conditions (all must hold) under which it applies. */
    public static class Value {
        /**
         * An empty array means there are no conditions, so under the all-must-hold rule the value
         * applies unconditionally.
         */
        private Condition[] conditions = new Condition[0];
        private String value;

        public Condition[] getConditions() {
            return conditions;
        }

        public void setConditions(Condition[] conditions) {
            this.conditions = conditions;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /** property = value, e.g. a device model or an OS version. */
    public static class Condition {
        private String property;
        private String value;

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
