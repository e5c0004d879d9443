/*
 * At process start, keeps the app in a static context and sets up the image loader with default
 * settings and the JD SDK.
 */
package com.bralevo;

import android.content.Context;

import com.bralavik.utils.JingDongUtil;
import com.bralevo.lib.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JmApp extends BaseApplication {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate(); // sets appContext
        mContext = this;
        // Must run before any ImageLoader display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JingDongUtil.getInstance().initJDSdk(this);
    }
}
