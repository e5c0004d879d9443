/*
 * Activity that adds nothing to what BaseActivity already does.
 */
package com.bralevo.push;

import com.bralevo.activity.BaseActivity;

public class PushMsgListActivity extends BaseActivity {
}
