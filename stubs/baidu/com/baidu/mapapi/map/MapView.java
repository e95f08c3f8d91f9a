/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): MapView as a plain view (no map tiles
 * or native renderer can be had here) that owns its BaiduMap controller. Only the members this
 * app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xFFF3F1EC);
        }
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no zoom buttons on this plain view; the setting is kept. */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Nothing is rendered or fetched, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered or fetched, so there is nothing to pause. */
    public void onPause() {
    }

    /** Drops the map's listener and any pending status reports. */
    public void onDestroy() {
        map.release();
    }
}
