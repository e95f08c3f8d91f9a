package com.garderio.jurisdiction.utils

/**
 * This module's name for the app's SharedPreferences helper (putBoolean/getBoolean and the rest).
 */
typealias SPHelp = com.quavovo.latin100.util.SPHelp
