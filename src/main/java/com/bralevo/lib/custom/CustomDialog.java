/*
 * Themed dialog whose content is one inflated layout. Callers find children by id to set text,
 * clicks and window gravity.
 */
package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

public class CustomDialog extends Dialog {

    private final View contentView;

    public CustomDialog(Context context, int layoutId) {
        super(context, R.style.DefaultDialog);
        // Set here, not in onCreate, so getView works as soon as the dialog exists.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
    }

    public void setGravity(int gravity) {
        // Positions the dialog's window on screen, for example Gravity.BOTTOM.
        getWindow().setGravity(gravity);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // Nothing is cached, unlike ViewHolder, so each call searches the tree again.
        return (V) contentView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        // findViewById gives null for an id not in the layout, so this then throws
        // NullPointerException.
        getView(id).setOnClickListener(listener);
    }
}
