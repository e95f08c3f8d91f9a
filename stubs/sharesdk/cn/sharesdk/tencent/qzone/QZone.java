/*
 * Stand-in for ShareSDK (MobTech): the platform name constant this app uses.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
