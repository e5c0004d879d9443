/*
 * A single-button dialog that shows an optional message and reports a tap on its only button to an
 * OnDialogCallResult as onAffirm. The message is applied only in onCreate, so it has to be set
 * before the dialog is first shown. Tapping does not dismiss the dialog; onCancel is never called
 * from here.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

public class SignDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView confrimBtn;
    private String message;

    public SignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SignDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public OnDialogCallResult getCallResult() {
        return callResult;
    }

    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    /**
     * Receives the button tap; when null, taps do nothing.
     */
    private OnDialogCallResult callResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_layout);
        // Back press or an outside touch closes the dialog without notifying the callback.
        setCancelable(true);
        title = (TextView) findViewById(R.id.textdz);
        // Without a message the layout's own title text stays.
        if (message != null) {
            title.setText(message);
        }
        confrimBtn = (TextView) findViewById(R.id.textwzdl);
        confrimBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if(callResult!=null) {
            switch (v.getId()) {
                case R.id.textwzdl:
                    callResult.onAffirm();
                    break;
            }
        }
    }


}
