/*
 * Stand-in for ShareSDK (MobTech): platform look-up by name. No share or sign-in service can be
 * reached here, so every share and sign-in ends as a user cancelling would. setNextResult is a
 * hook for tests only (nothing in the app calls it): it makes the next share or showUser on the
 * named platform complete, with the given user id and profile values.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, Result> NEXT_RESULTS = new HashMap<>();

    static {
        for (String name : new String[]{QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME}) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    private ShareSDK() {
    }

    /** The shared platform object for the name, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        // Only the four platforms registered above are known here, so any other name gives null
        // even where ShareSDK would supply that platform.
        synchronized (PLATFORMS) {
            return PLATFORMS.get(name);
        }
    }

    /**
     * Test hook. The next share or showUser on platform platformName completes instead of being
     * cancelled: showUser stores userId and data in the platform's PlatformDb (get(key) returns
     * the values as strings) and both hand a copy of data to onComplete. For a WeChat sign-in the
     * app reads openid, unionid, nickname, headimgurl, province and city from data.
     */
    public static void setNextResult(String platformName, String userId, Map<String, Object> data) {
        synchronized (NEXT_RESULTS) {
            NEXT_RESULTS.put(platformName, new Result(userId, data));
        }
    }

    static Result takeNextResult(String platformName) {
        synchronized (NEXT_RESULTS) {
            return NEXT_RESULTS.remove(platformName);
        }
    }

    static final class Result {
        final String userId;
        final HashMap<String, Object> data;

        Result(String userId, Map<String, Object> data) {
            this.userId = userId;
            this.data = data == null ? new HashMap<String, Object>() : new HashMap<>(data);
        }
    }
}
