/*
 * Screen with no behavior of its own beyond BaseActivity's helpers.
 */
package com.bralevo.activity;

public class BusinessDynamicActivity extends BaseActivity {
}
