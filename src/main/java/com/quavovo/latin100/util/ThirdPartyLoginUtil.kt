/*
 * Starts a ShareSDK login on the named platform and passes its callbacks to an optional listener.
 * The steps run in order: look up the platform, clear its stored account, install the action
 * listener, then request the user. With no listener, cancel and error show a toast and completion
 * is dropped.
 */
package com.quavovo.latin100.util

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK

class ThirdPartyLoginUtil {
    companion object {


        fun thirdPartyLogin(loginPlatformName: String,listener: ThirdPartyLoginListener?) {
                var plat = ShareSDK.getPlatform(loginPlatformName)
                var platform = ShareSDK.getPlatform(loginPlatformName)
                // An unknown platform name gives null here, and the call returns with no callback
                // and no toast.
                if (platform == null) {
                    return
                }
                // drop any cached authorization so the user has to log in again
                platform.removeAccount(true)

                // This must be set before showUser below, because the result of that request
                // arrives only through this listener.
                platform.setPlatformActionListener(object : PlatformActionListener{
                    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                        if (listener!=null){
                            listener.onComplete(p0,p1,p2)
                        }


                    }

                    override fun onCancel(p0: Platform?, p1: Int) {
                        if (listener!=null){
                            listener.onCancel(p0,p1)
                        }else{
                            ToastUtil.showToast("取消")
                        }
                    }
                    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                        if (listener!=null){
                            listener.onError(p0,p1,p2)
                        }else{
                            ToastUtil.showToast("错误")
                        }
                    }

                })
                platform.SSOSetting(false)
                //获取授权
                platform.showUser(null)
        }
    }

    /**
     * Every callback has an empty default body, so callers override only the outcomes they need.
     * The first three receive the PlatformActionListener arguments unchanged.
     */
    abstract class ThirdPartyLoginListener {

        open fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {}

        open fun onCancel(platform: Platform?, action: Int) {}

        open fun onError(platform: Platform?, action: Int, error: Throwable?) {}

        open  fun authValidLogin(name: String, userId: String, platformDb: PlatformDb) {}
    }
}
