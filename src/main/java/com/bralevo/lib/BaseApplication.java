/*
 * Stores the Application as a static context at startup for code with no context of its own, and
 * offers shared image options for rounded images.
 */
package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;
    // UIL options for images with rounded corners
    public static DisplayImageOptions defaultRoundedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(12)).build();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
