package com.vallalor.push;

/**
 * Wrapper class for the R file
 *
 */
public final class R
{
    /**
     * Automatically generated definitions of strings. Since this is an Android
     * library, these will be replaced by the strings of whatever project
     * included this library.
     */
    public static final class string
    {
        public static final int app_name = 2131230790;
    }
}
