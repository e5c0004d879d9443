// Stand-in for the ZBar scanner library: keeps the application context the scanner would use.
package com.zbar.lib;

import android.content.Context;

public class ZbarManager {
    private static Context context;

    public static void initContext(Context c) {
        context = c.getApplicationContext();
    }
}
