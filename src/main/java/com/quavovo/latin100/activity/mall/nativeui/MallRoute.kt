/*
 * Names a mall destination with its JSON arguments; args defaults to obj().
 */
package com.quavovo.latin100.activity.mall.nativeui

import org.json.JSONObject

internal data class MallRoute(val name: String, val args: JSONObject = obj())
