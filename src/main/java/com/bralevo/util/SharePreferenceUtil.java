/*
 * Wraps one private SharedPreferences file named by the caller.
 */
package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

// Search history kept as one string in the named preferences file.
public class SharePreferenceUtil {

    private static final String KEY_HISTORY = "history";
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getHistory() {
        // Returns the empty string when nothing has been stored yet.
        return sp.getString(KEY_HISTORY, "");
    }

    public void setHistory(String history) {
        // apply writes to disk in the background, but getHistory sees the new value at once.
        sp.edit().putString(KEY_HISTORY, history).apply();
    }
}
