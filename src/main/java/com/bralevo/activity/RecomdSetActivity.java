package com.bralevo.activity;

public class RecomdSetActivity extends BaseActivity {

    // A bank card of the account (share/banklist).
    public static class FxBankInfo {
        public String id;
        public String bank_name;
        public String card_no;
    }
}
