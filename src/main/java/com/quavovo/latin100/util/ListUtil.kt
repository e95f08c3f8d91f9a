/*
 * Joins a list of strings into one comma-separated string.
 */
package com.quavovo.latin100.util

class ListUtil {
    companion object {
        fun listToString(list:List<String>):String{
            var id = ""
            for (i in list.indices) {
                id+= list[i] + ","
            }
            // Removes the trailing comma, so ["a", "b"] builds "a,b," and returns "a,b".
            return if (!StringUtil.isEmpty(id)) id.substring(0, id.length - 1) else ""
        }
    }
}
