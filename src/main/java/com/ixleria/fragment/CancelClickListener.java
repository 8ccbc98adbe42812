/*
 * Closes the dialog whose button was clicked. WebMallFragment attaches it as the negative button
 * of the update dialog.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WebMallFragment fragment;

    CancelClickListener(WebMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
