/*
 * Stand-in for ShareSDK (MobTech): the platform name constant this app uses.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
