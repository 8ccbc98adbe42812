package com.ixleria.util;

import android.content.DialogInterface;

/** "取消更新" during the download: stops it; for a forced update (level 1) leaves the app. */
class DownloadCancelWithLevelListener implements DialogInterface.OnClickListener {
    final UpdateDialogHelper helper;
    private final int levelCode;

    DownloadCancelWithLevelListener(UpdateDialogHelper helper, int levelCode) {
        this.helper = helper;
        this.levelCode = levelCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.downloadCancelled = true;
        if (levelCode == 1) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
