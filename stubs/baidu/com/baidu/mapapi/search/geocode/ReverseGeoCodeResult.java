/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode): a reverse geocoding result:
 * the address of a point, its parts and the point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final String address;
    private final AddressComponent addressDetail;
    private final LatLng location;

    ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail, LatLng location) {
        this.error = error;
        this.address = address;
        this.addressDetail = addressDetail;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
