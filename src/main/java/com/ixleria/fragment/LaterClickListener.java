/*
 * Negative-button handler of the update dialog on the settings screen; it only dismisses the
 * dialog and leaves the version details already saved by showUpdateDialog in place.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;

    LaterClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
