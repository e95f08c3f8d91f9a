/*
 * Declares a second MallHostActivity subclass with no members of its own; productIntent targets it
 * when returnToCaller is true.
 */
package com.quavovo.latin100.activity.mall.activity

import com.quavovo.latin100.activity.mall.nativeui.MallHostActivity

class SearchMallProductActivity : MallHostActivity()
