/*
 * A dialog with a title text and two tappable text views that sends taps on the two buttons to a
 * caller-supplied OnDialogCallResult. The message is copied into the title only in onCreate, so
 * setMessage must be called before the dialog is first shown. Taps do not dismiss the dialog
 * themselves; closing it is left to the callback or to the cancelable back/outside touch.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView confrimBtn,cancelBtn;
    private String message;

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(@NonNull Context context) {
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
     * Listener for the two buttons; while null, onClick ignores every tap.
     */
    private OnDialogCallResult callResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_duihuan);
        // Lets back press or an outside touch close the dialog without either callback method
        // running.
        setCancelable(true);
        title = (TextView) findViewById(R.id.title_duihuan);
        // A null message keeps whatever title text the layout defines.
        if (message != null) {
            title.setText(message);
        }
        confrimBtn = (TextView) findViewById(R.id.sure_tv);
        confrimBtn.setOnClickListener(this);
        cancelBtn=(TextView) findViewById(R.id.quexiao);
        cancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if(callResult!=null) {
            // Dispatches by view id, so each of the two registered views maps to exactly one
            // callback method.
            switch (v.getId()) {
                case R.id.sure_tv:
                    callResult.onAffirm();
                    break;
                case R.id.quexiao:
                    callResult.onCancel();
                    break;
            }
        }
    }


}
