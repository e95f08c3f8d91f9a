/*
 * Serializable location record filled through setters. latitude and longitude are primitive
 * doubles, so an unset record reads 0.0, 0.0 rather than null, while address and city stay null
 * until set.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * The last location fix kept by MyLocationManager: coordinates, street address and city.
 */
public class LocationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;

    private double longitude;

    private String address;

    private String city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * city has a setter but no getter, so it can be written but not read back through this class.
     */
    public void setCity(String city) {
        this.city = city;
    }
}
