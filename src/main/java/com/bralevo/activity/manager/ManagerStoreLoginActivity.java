/*
 * An activity adding no members to BaseActivity.
 */
package com.bralevo.activity.manager;

import com.bralevo.activity.BaseActivity;

public class ManagerStoreLoginActivity extends BaseActivity {
}
