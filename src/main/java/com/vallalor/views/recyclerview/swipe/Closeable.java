package com.vallalor.views.recyclerview.swipe;

/**
 * A row whose swipe menu is open and can be closed.
 */
public interface Closeable {
    void smoothCloseMenu();
}
