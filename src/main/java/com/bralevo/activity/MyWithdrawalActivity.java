/*
 * Screen that adds no code to BaseActivity's helpers.
 */
package com.bralevo.activity;

public class MyWithdrawalActivity extends BaseActivity {
}
