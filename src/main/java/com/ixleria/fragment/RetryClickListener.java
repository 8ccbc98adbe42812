package com.ixleria.fragment;

import android.content.DialogInterface;
import android.os.Message;

import com.ixleria.widget.LoadingDialog;

/**
 * Retry button of the error dialog. It closes the dialog, shows the loading dialog, then sends the
 * prepared message once.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final Message message;
    private final LoadingDialog dialog;

    final BaseFragment fragment;

    RetryClickListener(BaseFragment fragment, LoadingDialog dialog, Message message) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.dialog.show();
        this.message.sendToTarget();
    }
}
