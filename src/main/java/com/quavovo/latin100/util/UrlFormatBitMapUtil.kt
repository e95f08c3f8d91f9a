/*
 * Loads a URL into a bitmap through Glide on a worker thread, sized to the screen width by 300
 * pixels. It then hands the bitmap to the listener on the UI thread.
 */
package com.quavovo.latin100.util

import android.app.Activity
import com.bumptech.glide.Glide
import com.quavovo.latin100.interfaces.OnCallBackListener

class UrlFormatBitMapUtil {

    companion object {


        open fun getUrlFormatBitMap(url: String, context: Activity,listener: OnCallBackListener<Any>) {
            object : Thread() {
                override fun run() {
                    // A failed load ends the thread here, so the listener is not called.
                    var bitmap1 = try { Glide.with(context!!).asBitmap().load(url).submit(DensityUtils.getWidthInPx(context).toInt(), 300).get() } catch (e: Exception) { return }
                    context!!.runOnUiThread(Runnable {
                        listener.callBack(bitmap1);
                    })
                }
            }.start()

        }
    }
}
