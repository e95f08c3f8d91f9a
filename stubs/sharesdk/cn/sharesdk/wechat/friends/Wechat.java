/*
 * Stand-in for ShareSDK (MobTech): the platform name constant this app uses.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
