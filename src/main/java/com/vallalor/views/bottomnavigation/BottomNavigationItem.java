package com.vallalor.views.bottomnavigation;

/**
 * A tab of the BottomNavigationBar: its icons when selected and not, and its title.
 */
public class BottomNavigationItem {
    final int activeIconRes;
    final int inactiveIconRes;
    final String title;

    public BottomNavigationItem(int activeIconRes, int inactiveIconRes, String title) {
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
        this.title = title;
    }
}
