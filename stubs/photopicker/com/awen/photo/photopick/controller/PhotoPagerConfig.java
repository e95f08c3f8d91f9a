/*
 * Stand-in for the Awen PhotoPicker library: PhotoPagerConfig.Builder, which opens a photo pager
 * activity (a PhotoPagerActivity subclass) on the given pictures. Only the members this app calls.
 */
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPagerConfig {

    /** Intent extras read by PhotoPagerActivity. */
    public static final String EXTRA_URLS = "com.awen.photo.extra.URLS";
    public static final String EXTRA_POSITION = "com.awen.photo.extra.POSITION";
    public static final String EXTRA_DOWN_ANIMATE = "com.awen.photo.extra.DOWN_ANIMATE";
    public static final String EXTRA_BUNDLE = "com.awen.photo.extra.BUNDLE";

    private PhotoPagerConfig() {
    }

    public static class Builder {
        private final Activity activity;
        private final Class<?> pagerClass;
        private ArrayList<String> bigImageUrls = new ArrayList<>();
        private int position;
        private boolean openDownAnimate;
        private Bundle bundle;

        public Builder(Activity activity, Class<?> pagerClass) {
            this.activity = activity;
            this.pagerClass = pagerClass;
        }

        public Builder setBigImageUrls(ArrayList<String> bigImageUrls) {
            this.bigImageUrls = bigImageUrls;
            return this;
        }

        /** The picture shown first. */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Lets a downward swipe close the pager. */
        public Builder setOpenDownAnimate(boolean openDownAnimate) {
            this.openDownAnimate = openDownAnimate;
            return this;
        }

        /** Extra values for the pager activity, returned there by getBundle(). */
        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /** Starts the pager activity. */
        public void build() {
            Intent intent = new Intent(activity, pagerClass);
            intent.putStringArrayListExtra(EXTRA_URLS, bigImageUrls);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_DOWN_ANIMATE, openDownAnimate);
            if (bundle != null) {
                intent.putExtra(EXTRA_BUNDLE, bundle);
            }
            activity.startActivity(intent);
        }
    }
}
