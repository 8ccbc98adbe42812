/*
 * Closes the dialog whose button was clicked. WebMallFragment attaches it as the only button of
 * the payment result dialog.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WebMallFragment fragment;

    DismissClickListener(WebMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
