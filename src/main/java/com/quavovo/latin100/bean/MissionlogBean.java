/*
 * Serializable coin-log entry filled through setters. point is a primitive int, so a missing value
 * reads 0, while name and createdAt stay null.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One entry of the user's coin log (mission/missionlog): what it was for, the coins gained
 * (negative when spent) and when.
 */
public class MissionlogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private int point;

    /**
     * Kept as the sent text; this class does no parsing or formatting of it.
     */
    private String createdAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
