/*
 * Stand-in for ShareSDK (MobTech): the stored sign-in data of one platform (user id plus the
 * profile values kept under their keys).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private String userId;
    private final Map<String, String> values = new HashMap<>();

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String get(String key) {
        return values.get(key);
    }

    void store(String userId, Map<String, Object> data) {
        this.userId = userId;
        values.clear();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                values.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
    }

    void clear() {
        userId = null;
        values.clear();
    }
}
