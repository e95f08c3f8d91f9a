/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), old API: no location service of the
 * maker can be reached here. The client reads the device's last known position from
 * android.location.LocationManager when a location permission is held, and reports a failed
 * BDLocation otherwise. Results go to the registered listeners on the main thread, once after
 * start() or requestLocation() and then every scan span while started. The position is the one
 * the device gives (no conversion to the maker's coordinate systems). Only the members this app
 * calls.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Locates now when the client is started. */
    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(locate);
            handler.post(locate);
        }
    }

    private BDLocation readLocation() {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!(fine || coarse) || manager == null) {
            return BDLocation.failed();
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!fine && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return BDLocation.failed();
        }
        return best == null ? BDLocation.failed() : new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
