/*
 * Holds the newest version record as plain fields with getters and setters and no logic,
 * Serializable so it can be passed whole.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * The newest published app version (version/getlastversion).
 */
public class UpdatedInfo implements Serializable {

    /**
     * Pinned at 1 so a serialized copy reads back under this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Id of the version record, reported back when its download starts.
     */
    private String id;

    /**
     * Version code, compared with the installed one.
     */
    private int versioncode;

    /**
     * Version name shown to the user, e.g. "3.2.0".
     */
    private String versionname;

    /**
     * 1 when the update is mandatory.
     */
    private int updatastate;

    /**
     * Address of the APK.
     */
    private String filepath;

    /**
     * What changed, shown in the update dialog.
     */
    private String changelog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A primitive int, so a reply without it reads as 0.
     */
    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    /**
     * Also 0 when absent, and only the value 1 marks a mandatory update, so compare with == 1.
     */
    public int getUpdatastate() {
        return updatastate;
    }

    public void setUpdatastate(int updatastate) {
        this.updatastate = updatastate;
    }

    /**
     * Returned as stored; nothing here checks that it is an address.
     */
    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }
}
