package com.brabeza.spv;

/**
 * Set while a box of the filter toolbar applies its filter, so that FilterToolBar.setFilter
 * does not put the boxes back in the middle of that change.
 */
public class UpdateGuard {

    private static boolean blocked = false;

    public static boolean isBlocked() {
        return blocked;
    }

    static void setBlocked(boolean value) {
        blocked = value;
    }
}
