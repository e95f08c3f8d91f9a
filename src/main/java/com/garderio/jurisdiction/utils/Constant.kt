/*
 * Reports whether consent was stored by the dialog's agree button; false until then.
 */
package com.garderio.jurisdiction.utils

import android.content.Context

class Constant {
    companion object {
        fun getJurisdiction(c:Context): Boolean {
            return SPHelp.getBoolean("isFirst_Jurisdiction", c ,false)
        }
    }

}
