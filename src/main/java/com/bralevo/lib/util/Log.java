/*
 * Passes info messages straight to android.util.Log, keeping the tag.
 */
package com.bralevo.lib.util;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
