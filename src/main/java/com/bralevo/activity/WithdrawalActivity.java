/*
 * Shows the user's withdrawable commission balance and gates the withdraw action. The balance
 * comes from /share/init, using the cached account and password, both on creation and on every
 * resume, and is kept in fxData. Tapping withdraw first checks that balance, then queries
 * /share/banklist to send the user either to add a bank card or to the withdrawal form. The log
 * button opens the withdrawal history.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalActivity extends BaseActivity {

    private TextView tvMoney;
    private Button btWithdrawal;
    private Button btWithdrawalLog;
    /**
     * Holds the last successful /share/init result; until one arrives it stays null, and the
     * withdraw button treats that as no balance.
     */
    private FxData fxData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setMidTitle("佣金提现");
        addBackListener();
        // Called here and again from onResume, so the first launch sends two init requests, each
        // showing and then cancelling the progress dialog.
        requestData();
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        btWithdrawal = (Button) findViewById(R.id.btWithdrawal);
        btWithdrawalLog = (Button) findViewById(R.id.btWithdrawalLog);

        btWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share_balance is a string parsed as a double, so "0.00" gives 0 and shows the
                // toast, while "12.50" goes on to the bank card check.
                if (fxData == null || Double.valueOf(fxData.share_balance) <= 0) {
                    ToastUtil.show("您没有可提现的余额。");
                } else {
                    requestBankData();
                }
            }
        });

        btWithdrawalLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithdrawalLogActivity.class));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void requestBankData() {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // Only whether any card exists matters, so a first page of up to 10 cards from minid 0 is
        // enough.
        ps.put("pagesize", "10");
        ps.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", ps, RecomdSetActivity.FxBankInfo.class, new HttpCallBackListener<RecomdSetActivity.FxBankInfo>() {
            @Override
            public void onBack(HttpResult<RecomdSetActivity.FxBankInfo> httpResult) {
                WithdrawalActivity.this.cancelProgressDialog();
                // A nonzero errcode is handled like an empty list: both send the user to
                // RecomdSetActivity to add a card.
                if (httpResult.errcode == 0) {
                    List<RecomdSetActivity.FxBankInfo> list = (List) httpResult.data;
                    if (list == null || list.isEmpty()) {
                        ToastUtil.show("您需要先添加银行卡。");
                        startActivity(new Intent(context, RecomdSetActivity.class));
                    } else {
                        startActivity(new Intent(context, MyWithdrawalActivity.class));
                    }
                } else {
                    ToastUtil.show("您需要先添加银行卡。");
                    startActivity(new Intent(context, RecomdSetActivity.class));
                }
            }

        });
    }


    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/init", ps, FxData.class, new HttpCallBackListener<FxData>() {
            @Override
            public void onBack(HttpResult<FxData> httpResult) {
                WithdrawalActivity.this.cancelProgressDialog();
                if (httpResult.errcode == 0) {
                    fxData = httpResult.data;
                    // The server's balance string is shown after a yen sign, unformatted; on a
                    // nonzero errcode the previous text and fxData are kept.
                    tvMoney.setText("¥" + fxData.share_balance);
                }
            }
        });
    }
}
