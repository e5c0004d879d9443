/*
 * An activity that adds nothing to what BaseActivity gives.
 */
package com.bralevo.activity;

public class VipActivity extends BaseActivity {
}
