/*
 * Loads the gift entry and exit animations from XML resources for the given context. Each result
 * is cast to the type that its resource's root element produces.
 */
package com.quavovo.latin100.activity.live.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import onez.latin100.R;

public class AnimUtils {

    /**
     * 进入的动画
     */
    public static Animation getInAnimation(Context context){
        return (TranslateAnimation)AnimationUtils.loadAnimation(context,R.anim.gift_in);
    }

    /**
     * 消失的动画
     */
    public static AnimationSet getOutAnimation(Context context){
        // The cast holds only while gift_out's root element is a set; any other root throws
        // ClassCastException here.
        return (AnimationSet) AnimationUtils.loadAnimation(context,R.anim.gift_out);
    }
}
