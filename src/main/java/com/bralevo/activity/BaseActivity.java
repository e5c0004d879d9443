/*
 * Base for the app's screens. It stores itself in context for subclasses and their listeners,
 * offers view lookup, fills and wires the shared title bar, and owns one progress dialog that is
 * built on first use and dismissed on destroy.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate; null until super.onCreate has run.
     */
    protected Activity context;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Needs a layout that has title_mid, so call it after setContentView; addBackListener needs
     * title_back in the same way.
     */
    public void setMidTitle(String title) {
        ((TextView) findViewById(R.id.title_mid)).setText(title);
    }

    // The title bar's back arrow closes the screen.
    public void addBackListener() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressDialog(String msg) {
        // Built once; later calls only change the message of the same dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg);
        // Not shown while the screen is finishing, and not shown a second time when it is already
        // up.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        super.onDestroy();
    }
}
