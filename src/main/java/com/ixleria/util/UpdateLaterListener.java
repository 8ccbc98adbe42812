package com.ixleria.util;

import android.content.DialogInterface;

/** "稍后更新": closes the dialog; a forced update (level 1) leaves the app instead. */
class UpdateLaterListener implements DialogInterface.OnClickListener {
    final UpdateDialogHelper helper;
    private final int levelCode;

    UpdateLaterListener(UpdateDialogHelper helper, int levelCode) {
        this.helper = helper;
        this.levelCode = levelCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (levelCode == 1) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
