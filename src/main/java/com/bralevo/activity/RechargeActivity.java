/*
 * Screen that relies entirely on BaseActivity and adds nothing.
 */
package com.bralevo.activity;

public class RechargeActivity extends BaseActivity {
}
