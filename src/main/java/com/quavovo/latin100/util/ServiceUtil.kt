/*
 * Reports whether a running service's class name contains the given text, by scanning the
 * ActivityManager's running-service list.
 */
package com.quavovo.latin100.util

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

class ServiceUtil {

    companion object{
        /**
         * 判断服务是否开启
         * @param context
         * @param serviceName
         * @return true 正在运行，false 服务挂了
         */
        fun isServiceRunning(context: Context?, serviceName: String): Boolean {
            if (TextUtils.isEmpty(serviceName) || context == null) {
                return false
            }
            val myManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first 100 entries are inspected; on newer Android versions this list holds
            // just the caller's own services.
            val runningService = myManager.getRunningServices(100)
            for (i in runningService.indices) {
                // This is a substring match, so "Music" matches any running service class whose
                // name includes it.
                if (runningService[i].service.className.toString().contains(serviceName)) {
                    return true
                }
            }
            return false
        }
    }
}
