/*
 * Immutable id–name pair: both values are set once by the constructor and there are no setters, so
 * a built choice cannot change.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * A choice in a picker: the id the server stores and the name shown, e.g. a province or city
 * code with its name, or a sex code with its label.
 */
public class NameIDBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public NameIDBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
