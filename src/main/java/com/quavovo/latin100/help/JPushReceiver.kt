/*
 * Turns a tap on a push notification into an activity launch. onReceive drops every other action,
 * reads the extras JSON and asks target for an intent. target parses the JSON once to read the
 * type, and for type "8" only it parses it a second time into the fuller bean. A null intent from
 * target means nothing is launched.
 */
package com.quavovo.latin100.help

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.quavovo.latin100.bean.JpushBean
import com.quavovo.latin100.bean.JpushModel
import com.quavovo.latin100.util.FastJsonUtil

/**
 * The app's push receiver (declared in the manifest for the SDK's notification-opened broadcast).
 * A tap on a push notification arrives with the push's custom fields as JSON under
 * JPushInterface.EXTRA_EXTRA, and JPushReceiverHelp picks the screen it opens.
 */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Checking the action first keeps other broadcasts from being read as a tap.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED != intent.action) {
            return
        }
        val target = target(context, intent.getStringExtra(JPushInterface.EXTRA_EXTRA)) ?: return
        // The receiver's context is not an activity, and several types come back without the flag.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(target)
    }

    companion object {
        /**
         * The screen for a push's custom fields, or null when nothing is to be started. A song
         * (type 8) goes through the JpushBean form, the only one that queues the song for the
         * player; every other type through the JpushModel form.
         */
        @JvmStatic
        fun target(context: Context, json: String?): Intent? {
            // An empty or missing extra skips parsing, so model is null, the type check fails and
            // the general path receives null.
            val model = if (TextUtils.isEmpty(json)) null else FastJsonUtil.getObject(json, JpushModel::class.java)
            if (model?.type == "8") {
                return JPushReceiverHelp.receiverToActivity(context, FastJsonUtil.getObject(json, JpushBean::class.java))
            }
            return JPushReceiverHelp.receiverToActivity(context, model)
        }
    }
}
