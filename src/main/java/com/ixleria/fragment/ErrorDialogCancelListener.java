/*
 * Negative button of the error dialog: it only cancels the dialog, so no retry is sent.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

final class ErrorDialogCancelListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    ErrorDialogCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
    }
}
