/*
 * Shows a dialog that asks for an area code. On confirm it posts the code with the cached account
 * and password to HttpRequest's user/areacode call, then toasts the server's message whatever the
 * outcome.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingsTabActivity extends BaseActivity {

    // Asks for the area code and saves it on the server.
    public static void showUpdateAreaCode(Context context) {
        // The input and dialog use the caller's context, which must be able to host a dialog, such
        // as an Activity.
        final EditText input = new EditText(context);
        input.setHint("请输入区号");
        new AlertDialog.Builder(context)
                .setTitle("设置区号")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("username", UserDataCache.getSingle().getAccount());
                        map.put("password", UserDataCache.getSingle().getPassword());
                        // Trimmed before sending; an empty entry is still sent as an empty
                        // areacode.
                        map.put("areacode", input.getText().toString().trim());
                        // The answer's data is never read, so String.class only sets how it is
                        // parsed.
                        HttpRequest.getSingle().post("user/areacode", map, String.class, new HttpCallBackListener<String>() {
                            @Override
                            public void onBack(HttpResult<String> httpResult) {
                                ToastUtil.show(httpResult.errmsg);
                            }
                        });
                    }
                })
                .show();
    }
}
