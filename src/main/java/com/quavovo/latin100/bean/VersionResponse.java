/*
 * Adds a VersionBean data field to BaseResponse's shared reply fields; VersionBean holds three
 * text fields with plain getters and setters and no logic.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * Reply of a version check: data describes the newest published version of the app.
 */
public class VersionResponse extends BaseResponse {

    /**
     * Null when the reply has no data key.
     */
    private VersionBean data;

    public VersionBean getData() {
        return data;
    }

    public void setData(VersionBean data) {
        this.data = data;
    }

    /**
     * One published version: its name (e.g. "2.3.1"), the change log shown in the update dialog
     * and the address of the package.
     */
    public static class VersionBean implements Serializable {

        /**
         * Pinned at 1 so a serialized VersionBean reads back under this class.
         */
        private static final long serialVersionUID = 1L;

        private String name;

        private String changelog;

        private String packageUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChangelog() {
            return changelog;
        }

        public void setChangelog(String changelog) {
            this.changelog = changelog;
        }

        /**
         * Returned as stored; nothing here checks that it is an address.
         */
        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }
    }
}
