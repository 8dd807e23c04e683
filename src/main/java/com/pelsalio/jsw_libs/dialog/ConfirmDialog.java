/*
 * Wraps a platform AlertDialog with a message and two buttons, and only the positive button
 * reaches the listener given at construction.
 */
package com.pelsalio.jsw_libs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks a yes-or-no question. Only the sure button calls OnConfirmListener.onSure().
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onSure();
    }

    private final Context context;
    private final OnConfirmListener listener;

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call builds and shows a fresh dialog, so one instance can ask several questions in
     * turn.
     */
    public void show(String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button has no listener, so cancelling just closes the
                        // dialog and the caller hears nothing.
                        listener.onSure();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
