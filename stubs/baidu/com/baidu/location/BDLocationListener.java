/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), old listener API: the callbacks this
 * app implements.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
