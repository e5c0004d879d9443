/*
 * An activity with nothing beyond what BaseActivity gives.
 */
package com.bralevo.activity.manager;

import com.bralevo.activity.BaseActivity;

public class FeedBackActivity extends BaseActivity {
}
