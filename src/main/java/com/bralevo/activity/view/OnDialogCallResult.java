/*
 * Callback pair for a dialog's confirm and cancel choices.
 */
package com.bralevo.activity.view;

public interface OnDialogCallResult {
    void onAffirm();

    void onCancel();
}
