/*
 * Stand-in for TopRightMenu (com.zaaach.toprightmenu): one menu entry, an icon and a text.
 */
package com.zaaach.toprightmenu;

public class MenuItem {

    private final int icon;
    private final String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    int getIcon() {
        return icon;
    }

    String getText() {
        return text;
    }
}
