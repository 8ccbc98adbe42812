package com.ixleria.util;

import android.os.Handler;
import android.os.Message;

/**
 * DownloadThread's reports: 1 moves the progress bar, 2 (download done) closes the dialog and
 * installs the file.
 */
class UpdateHandler extends Handler {
    final UpdateDialogHelper helper;

    UpdateHandler(UpdateDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                helper.progressBar.setProgress(helper.downloadProgress);
                break;
            case 2:
                helper.progressDialog.dismiss();
                helper.installApk();
                break;
        }
    }
}
