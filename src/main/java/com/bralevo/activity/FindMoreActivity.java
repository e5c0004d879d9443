/*
 * Screen with nothing beyond the BaseActivity behavior it inherits.
 */
package com.bralevo.activity;

public class FindMoreActivity extends BaseActivity {
}
