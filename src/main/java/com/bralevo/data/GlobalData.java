/*
 * Holds one shared GlobalData whose three parts read facts on demand through
 * BaseApplication.appContext: screen size from display metrics, a per-install device id from
 * shared prefs, and app id, key and manager key from string resources. Only the id is stored, and
 * every part needs appContext set by BaseApplication.onCreate first.
 */
package com.bralevo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

import java.util.UUID;

/** Screen, device and app facts. */
public class GlobalData {
    private static final GlobalData instance = new GlobalData();
    public final ScreenData screenData = new ScreenData();
    public final DeviceData deviceData = new DeviceData();
    public final AppInfoUtil appInfoUtil = new AppInfoUtil();

    public static GlobalData getInstance() {
        return instance;
    }

    public static class ScreenData {
        private DisplayMetrics metrics() {
            // Fetched on each call; ScreenData keeps nothing itself.
            return BaseApplication.appContext.getResources().getDisplayMetrics();
        }

        public int getScreenWidth() {
            return metrics().widthPixels;
        }

        public int getScreenHeight() {
            return metrics().heightPixels;
        }
    }

    public static class DeviceData {
        /** A UUID-based id, made once and kept in the prefs "device". */
        public String getUniqueSign() {
            SharedPreferences sp = BaseApplication.appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
            String sign = sp.getString("unique_sign", null);
            if (sign == null) {
                // Hyphens are dropped, leaving 32 hex characters; apply writes in the background
                // and later calls read the stored value.
                sign = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("unique_sign", sign).apply();
            }
            return sign;
        }
    }

    public static class AppInfoUtil {
        public String getAppId() {
            return BaseApplication.appContext.getString(R.string.app_id);
        }

        public String getAppKey() {
            return BaseApplication.appContext.getString(R.string.app_key);
        }

        public String getMain_manager_key() {
            return BaseApplication.appContext.getString(R.string.main_manager_key);
        }
    }
}
