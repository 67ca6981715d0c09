/*
 * Holds a contact group's id, name and type; it implements no tree interface and no equals, so two
 * instances compare by reference.
 */
package com.bravodex.clientcommon.beans;

/**
 * A contact group of the current user (the favourites group is one of them).
 */
public class GroupInfo {

    private long id;
    private String name;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
