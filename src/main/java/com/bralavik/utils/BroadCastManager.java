/*
 * Single shared instance that sends a global broadcast through the given context; it keeps no
 * state.
 */
package com.bralavik.utils;

import android.content.Context;
import android.content.Intent;

public class BroadCastManager {

    private static final BroadCastManager INSTANCE = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return INSTANCE;
    }

    public void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
