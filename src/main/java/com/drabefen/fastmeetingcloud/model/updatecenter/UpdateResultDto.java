/*
 * Result of the update check. hasNewVersion has a getter but no setter in this class; every other
 * field can be both read and written.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * Answer of the update check: whether a newer version exists, and its version, title,
 * description, APK address and whether it may be put off.
 */
public class UpdateResultDto {

    /**
     * No setter exists for this field, so nothing in this class moves it from its default of
     * false.
     */
    private boolean hasNewVersion;
    private String newVersion;
    private String title;
    private String desc;
    private String updateUrl;
    private boolean optionalUpdate;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }
}
