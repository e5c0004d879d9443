/*
 * Fetches the account balance from HttpRequest's user/balance call, using the cached account and
 * password. It shows the balance in a dialog, or the server's message as a toast. showBalance is
 * static and uses only the context passed in.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CallActivity extends BaseActivity {

    /**
     * Static, hiding the inherited context field; onCreate points it at the latest instance.
     */
    public static Context context;

    // The data of user/balance.
    public static class Balance {
        public String balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public static void showBalance(final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("user/balance", map, Balance.class, new HttpCallBackListener<Balance>() {
            @Override
            public void onBack(HttpResult<Balance> httpResult) {
                // errcode 0 means success for this API, unlike the 200 that HttpResultNew answers
                // use.
                if (httpResult.errcode == 0 && httpResult.data != null) {
                    // The passed context must be able to host a dialog, such as an Activity.
                    new AlertDialog.Builder(context)
                            .setTitle("账户余额")
                            .setMessage("余额：¥" + httpResult.data.balance)
                            .setPositiveButton("确定", null)
                            .show();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }
}
