/*
 * Screen that adds nothing to what BaseActivity provides.
 */
package com.bralevo.activity;

public class BusinessHomePageActivity extends BaseActivity {
}
