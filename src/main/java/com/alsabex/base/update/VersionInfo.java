/*
 * Plain data holder filled through its setters and read through its getters; nothing here checks
 * or compares the values, and fields never set stay 0 or null.
 */
package com.alsabex.base.update;

/**
 * The newest version as the server describes it: version code, APK address, version name and the
 * text of what changed.
 */
public class VersionInfo {

    private int code;
    private String url;
    private String name;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
