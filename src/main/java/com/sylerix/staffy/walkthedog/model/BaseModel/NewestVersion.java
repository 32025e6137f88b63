/*
 * Holds the newest release as the server reports it: an integer version_code, unlike the string
 * fields elsewhere, plus download and description strings.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

public class NewestVersion {
    private int version_code;
    private String download;
    private String description;

    public int getVersion_code() {
        return version_code;
    }

    public String getDownload() {
        return download;
    }

    public String getDescription() {
        return description;
    }
}
