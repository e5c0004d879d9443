package com.bralavik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    // Unix time in seconds, e.g. "1700000000", as "yyyy-MM-dd HH:mm".
    public static String times(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }
}
