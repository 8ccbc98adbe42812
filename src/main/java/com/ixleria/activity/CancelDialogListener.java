/*
 * Dialog button handler that only cancels the dialog it was clicked in; the activity reference is
 * kept but never read here.
 */
package com.ixleria.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final BaseFragmentActivity outer;

	CancelDialogListener(BaseFragmentActivity baseFragmentActivity) {
		outer = baseFragmentActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
