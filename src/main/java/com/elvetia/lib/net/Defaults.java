/*
 * Holds one mutable static default code string, initially "0".
 */
package com.elvetia.lib.net;

public final class Defaults {
    public static String defaultCode = "0";
}
