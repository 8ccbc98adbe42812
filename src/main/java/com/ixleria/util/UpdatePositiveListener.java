/*
 * Closes the prompt and opens the download dialog through the helper, passing on the level code
 * this listener was built with.
 */
package com.ixleria.util;

import android.content.DialogInterface;

/** "更新": starts the download under the same level code. */
class UpdatePositiveListener implements DialogInterface.OnClickListener {
    final UpdateDialogHelper helper;
    private final int levelCode;

    UpdatePositiveListener(UpdateDialogHelper helper, int levelCode) {
        this.helper = helper;
        this.levelCode = levelCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.showDownloadDialog(levelCode);
    }
}
