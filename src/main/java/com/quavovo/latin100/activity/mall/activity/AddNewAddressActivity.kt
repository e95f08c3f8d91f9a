/*
 * Writes the route extras into the launching intent before calling super.onCreate, because
 * MallHostActivity reads them there to build its stack. Written any later, they would not take
 * effect.
 */
package com.quavovo.latin100.activity.mall.activity

import android.os.Bundle

import com.quavovo.latin100.activity.mall.nativeui.MallHostActivity

/**
 * The new-address form of the order confirmation: the mall's own address form ("addressEdit"
 * with no id) opened as the only page, so saving it or going back ends this activity.
 */
class AddNewAddressActivity : MallHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("mallRoute", "addressEdit")
        intent.putExtra("mallFinishOnRootBack", true)
        super.onCreate(savedInstanceState)
    }
}
