/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode): the geocoding callbacks this
 * app implements.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
