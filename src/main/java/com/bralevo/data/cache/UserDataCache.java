/*
 * Keeps account, password and the last user info in the prefs "user_data": refreshData posts the
 * account and password to user/info and on success stores the reply both in memory and as JSON,
 * while getUserInfo hands out the object parsed from that JSON. getUserInfo returns null while no
 * info is stored.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.data.bean.UserInfo;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

/** The logged-in account and its last user info, kept in the prefs "user_data". */
public class UserDataCache {
    private static final UserDataCache single = new UserDataCache();
    private UserInfo userInfo;
    /**
     * The JSON the held userInfo came from, compared with the stored JSON to tell whether a
     * reparse is needed.
     */
    private String userInfoJson;

    public static UserDataCache getSingle() {
        return single;
    }

    private SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public String getAccount() {
        return prefs().getString("account", "");
    }

    public String getPassword() {
        return prefs().getString("password", "");
    }

    /** Parsed once per stored JSON, so callers get the same object until it changes. */
    public UserInfo getUserInfo() {
        String json = prefs().getString("user_info", null);
        // With nothing stored json is null and Gson gives null, so null is returned.
        if (userInfo == null || json == null || !json.equals(userInfoJson)) {
            userInfo = new Gson().fromJson(json, UserInfo.class);
            userInfoJson = json;
        }
        return userInfo;
    }

    public void refreshData(final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("username", getAccount());
        map.put("password", getPassword());
        HttpRequest.getSingle().post("user/info", map, UserInfo.class, new HttpCallBackListener<UserInfo>() {
            @Override
            public void onBack(HttpResult<UserInfo> httpResult) {
                // Only errcode 0 with data replaces the info; any other reply leaves memory and
                // prefs as they were.
                if (httpResult.errcode == 0 && httpResult.data != null) {
                    Gson gson = new Gson();
                    userInfo = httpResult.data;
                    // Memory and prefs get the same string, so the next getUserInfo returns this
                    // object without parsing.
                    userInfoJson = gson.toJson(userInfo);
                    prefs().edit().putString("user_info", userInfoJson).apply();
                    // read as LoginBean.AppConfigBean by SearchActivity and CommodityDetailsActivity
                    if (userInfo.appconfig != null) {
                        PreferenceUtils.setPrefString(context, "userInfo", gson.toJson(userInfo.appconfig));
                    }
                }
            }
        });
    }
}
