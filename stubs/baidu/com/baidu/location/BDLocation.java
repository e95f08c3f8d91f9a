/*
 * Stand-in for the Baidu Location SDK (com.baidu.location): one location result. A failed fix
 * carries Double.MIN_VALUE as latitude and longitude. Address and city are unknown here (no
 * address service), so they are null. Only the members this app calls.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    static BDLocation failed() {
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
