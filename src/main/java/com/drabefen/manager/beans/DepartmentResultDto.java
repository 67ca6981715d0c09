/*
 * Gson target for the department query reply: a result code and a root department whose
 * subDepartments hold the same type, forming a tree of any depth.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the department query: the department tree of the company. currentDepartmentNumber is
 * the number of members shown for a department; it is filled in locally.
 */
public class DepartmentResultDto {

    /**
     * Gson fills this from the JSON key resCode; if the key is absent it stays 0.
     */
    @SerializedName("resCode")
    private int code;

    private SubDepartments result;

    public int getCode() {
        return code;
    }

    public SubDepartments getResult() {
        return result;
    }

    public static class SubDepartments {

        private long depId;
        private String depName;
        /**
         * Null when the reply has no such key, so code that walks the tree has to check it at each
         * level.
         */
        private ArrayList<SubDepartments> subDepartments;
        /**
         * Starts at 0 unless the JSON holds this key, and can be changed after parsing through the
         * setter.
         */
        private int currentDepartmentNumber;

        public long getDepId() {
            return depId;
        }

        public void setDepId(long depId) {
            this.depId = depId;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public ArrayList<SubDepartments> getSubDepartments() {
            return subDepartments;
        }

        public int getCurrentDepartmentNumber() {
            return currentDepartmentNumber;
        }

        public void setCurrentDepartmentNumber(int currentDepartmentNumber) {
            this.currentDepartmentNumber = currentDepartmentNumber;
        }
    }
}
