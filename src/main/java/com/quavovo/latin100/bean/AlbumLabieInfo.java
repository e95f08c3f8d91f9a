/*
 * Wraps one album label as a single text field; labelName stays null when the entry lacks it, so
 * any filter must allow for that.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One label of an album (Photos/getLabel); the album detail screen filters its pictures by it.
 */
public class AlbumLabieInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String labelName;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
