/*
 * Supplies a per-install device identifier and a readable device model string. The id is computed
 * once per process, cached in a volatile field and persisted in private shared preferences so that
 * later launches reuse it.
 */
package com.quavovo.latin100.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class DeviceStatisticsInfo {

    private static final String PREFS_FILE = "dev_id.xml";
    private static final String PREFS_DEVICE_ID = "dev_id";

    private static volatile String deviceId;

    private DeviceStatisticsInfo() {
    }

    static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        // The second null test inside the lock stops two threads that both missed the cache from
        // generating different ids.
        synchronized (DeviceStatisticsInfo.class) {
            if (deviceId != null) {
                return deviceId;
            }
            Context appContext = context.getApplicationContext();
            SharedPreferences sp = appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = sp.getString(PREFS_DEVICE_ID, "");
            try {
                // A missing entry reads as an empty string, which UUID.fromString rejects, so a
                // first run or a corrupted value falls through to regeneration.
                deviceId = UUID.fromString(id).toString();
            } catch (Exception e) {
                String androidId = Settings.Secure.getString(
                        appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                // With no usable ANDROID_ID (null, empty or one fixed value) a random UUID is
                // used; otherwise a name-based UUID gives the same id for the same ANDROID_ID.
                if (androidId == null || androidId.length() <= 0
                        || "9774d56d682e549c".equals(androidId)) {
                    deviceId = UUID.randomUUID().toString();
                } else {
                    deviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
                }
                sp.edit().putString(PREFS_DEVICE_ID, deviceId).apply();
            }
            return deviceId;
        }
    }

    static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        String result = model;
        // Manufacturer Acme with model X1 gives Acme X1, while Pixel with pixel gives just pixel;
        // the result is capped at 128 characters.
        if (!manufacturer.equalsIgnoreCase(model) && manufacturer.length() != 0) {
            result = manufacturer + " " + model;
        }
        return result.length() > 128 ? result.substring(0, 128) : result;
    }
}
