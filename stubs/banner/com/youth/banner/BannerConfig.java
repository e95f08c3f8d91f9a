/*
 * Stand-in for Youth Banner 1.4.x: the style constant this app uses.
 */
package com.youth.banner;

public class BannerConfig {
    /** Dot indicators under the pictures (the app also passes the literal 1). */
    public static final int CIRCLE_INDICATOR = 1;
}
