/*
 * Returns the stored install id if one exists; otherwise it derives an id once and stores it.
 */
package com.quavovo.latin100.tools.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID that identifies this install on this device. It is derived from the device's ANDROID_ID
 * when one is usable, otherwise random, and kept in preferences so it stays the same across runs.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * The ANDROID_ID that many devices of one old Android release share, so it identifies nothing.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    public String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFS_DEVICE_ID, null);
        if (stored != null) {
            // A stored id wins, so a later change of ANDROID_ID does not change it.
            return stored;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid;
        // An empty ANDROID_ID or the shared one falls back to a random UUID.
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            // A name-based UUID: the same ANDROID_ID always gives the same id, so clearing the
            // app's data yields the same id again.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            uuid = UUID.randomUUID();
        }
        String id = uuid.toString();
        // apply writes asynchronously, and the id is returned at once.
        prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        return id;
    }
}
