package com.vallalor.views.xpull;

/**
 * What a pull list offers: nothing, pull to refresh, or refresh and load more.
 */
public enum Mode {
    DISABLED, REFRESH, BOTH
}
