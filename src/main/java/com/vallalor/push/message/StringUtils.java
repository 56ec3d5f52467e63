/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.vallalor.push.message;

/**
 * String helper
 */
public class StringUtils {

    /**
     * Returns true if the string is empty or consists of white space
     *
     * @param str which might be null
     * @return empty string checker
     */
    public static boolean isEmpty(String str) {
        // trim strips characters up to U+0020, so "\t \n" counts as empty.
        return str == null || "".equals(str.trim());
    }
}
