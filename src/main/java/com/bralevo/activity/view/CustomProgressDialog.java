/*
 * Builds a progress dialog in code: a vertical, centered layout with a spinner and a white message
 * line below it, in the DefaultDialog style; createDialog only calls the constructor, and
 * setMessage fills or hides the line.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevo.R;

public class CustomProgressDialog extends Dialog {

    private final TextView message;

    public CustomProgressDialog(Context context) {
        super(context, R.style.DefaultDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels; at density 2.0 this gives 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setVisibility(View.GONE);
        layout.addView(message);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String msg) {
        message.setText(msg);
        // Null or empty text hides the line, so no blank gap shows under the spinner.
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
