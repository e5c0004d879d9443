package com.bralevo.push;

import android.content.Context;

import com.bralevo.lib.BaseApplication;

/** Unread push message count, kept in the prefs "push" (no push service here). */
public class PushMsg {
    private static final PushMsg single = new PushMsg();

    public static PushMsg getSingle() {
        return single;
    }

    public int getUnread() {
        return BaseApplication.appContext.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("unread", 0);
    }
}
