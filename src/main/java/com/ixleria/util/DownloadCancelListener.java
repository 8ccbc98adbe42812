/*
 * Closing the download dialog sets the helper's downloadCancelled flag, which DownloadThread reads
 * before each read to stop.
 */
package com.ixleria.util;

import android.content.DialogInterface;

/** "取消更新" during the download: stops it. */
class DownloadCancelListener implements DialogInterface.OnClickListener {
    final UpdateDialogHelper helper;

    DownloadCancelListener(UpdateDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.downloadCancelled = true;
    }
}
