/*
 * Formats epoch milliseconds with the caller's format and its time zone.
 */
package com.bralevo.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getTime(long timeMillis, SimpleDateFormat format) {
        return format.format(new Date(timeMillis));
    }
}
