/*
 * Screen whose behavior is only what BaseActivity gives it.
 */
package com.bralevo.activity;

public class LotteryActivity extends BaseActivity {
}
