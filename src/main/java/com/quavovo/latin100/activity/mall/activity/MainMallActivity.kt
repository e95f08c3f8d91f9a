/*
 * Builds launch intents for the mall host activities, describing the screen to open in extras: a
 * product route with its id in a JSON string, or only a tab index for the cart.
 */
package com.quavovo.latin100.activity.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quavovo.latin100.activity.mall.nativeui.MallHostActivity
import org.json.JSONObject

class MainMallActivity : MallHostActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun productIntent(
            context: Context,
            productId: String,
            returnToCaller: Boolean = false,
        ): Intent {
            val mallArgs = JSONObject().put("id", productId)
            // With returnToCaller the product opens in SearchMallProductActivity, and the same
            // flag is passed on as mallFinishOnRootBack.
            val activityClass: Class<*> =
                if (returnToCaller) {
                    SearchMallProductActivity::class.java
                } else {
                    MainMallActivity::class.java
                }
            return Intent(context, activityClass)
                .putExtra("mallRoute", "product")
                .putExtra("mallArgs", mallArgs.toString())
                .putExtra("mallTab", 0)
                .putExtra("mallFinishOnRootBack", returnToCaller)
                .apply {
                    // Starting an activity from a non-Activity context, such as an application
                    // context, requires FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
        }

        /**
         * Unlike productIntent, this sets only the tab and never adds NEW_TASK.
         */
        @JvmStatic
        fun cartIntent(context: Context): Intent =
            Intent(context, MainMallActivity::class.java)
                .putExtra("mallTab", 1)
    }
}
