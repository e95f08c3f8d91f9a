/*
 * Serializable tab record with just a name, set from the reply and returned by getName as stored,
 * or null if absent.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One goods category tab of the shop home (home/getCategory): its title.
 */
public class MallHomeTabBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
