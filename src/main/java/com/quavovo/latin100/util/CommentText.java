/*
 * Decides whether comment text is empty in effect by checking each character with
 * Character.isWhitespace.
 */
package com.quavovo.latin100.util;

public class CommentText {

    /**
     * True when a comment has nothing but white space in it (full-width spaces included), or is
     * null.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        // An empty string also counts as blank.
        return true;
    }
}
