/*
 * Stand-in for ShareSDK (MobTech): the platform name constant this app uses.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
