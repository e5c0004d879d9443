/*
 * Screen that only inherits BaseActivity's helpers and adds nothing.
 */
package com.bralevo.activity;

public class ExchangeDetailsActivity extends BaseActivity {
}
