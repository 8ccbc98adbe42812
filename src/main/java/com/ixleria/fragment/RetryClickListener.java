/*
 * Positive button of the error dialog: it closes the dialog, shows the loading dialog and sends
 * the saved message to its handler target again.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;
import android.os.Message;

import com.ixleria.widget.LoadingDialog;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final Message message;
    private final LoadingDialog loadingDialog;

    final BaseFragment fragment;

    RetryClickListener(BaseFragment fragment, LoadingDialog loadingDialog, Message message) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        loadingDialog.show();
        // A Message can be sent only once, so each dialog needs its own message, which
        // BaseFragment builds for each error.
        this.message.sendToTarget();
    }
}
