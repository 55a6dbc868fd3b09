package com.lantefen.mobil.bexflowsdk.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The SDK's dialogs: an AppCompat alert dialog, optionally titled.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, String title) {
        super(context);
        setTitle(title);
    }
}
