/*
 * Screen with no members of its own beyond BaseActivity.
 */
package com.bralevo.activity;

public class ReceiveCouponActivity extends BaseActivity {
}
