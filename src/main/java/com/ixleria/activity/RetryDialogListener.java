/*
 * Retry button for a failed request: it closes the prompt, shows the stored loading dialog again
 * and sends the stored Message to its target handler.
 */
package com.ixleria.activity;

import android.content.DialogInterface;
import android.os.Message;

import com.ixleria.widget.LoadingDialog;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final BaseFragmentActivity outer;

	private final LoadingDialog dialog;

	private final Message message;

	RetryDialogListener(BaseFragmentActivity baseFragmentActivity,
			LoadingDialog loadingDialog, Message message) {
		outer = baseFragmentActivity;
		this.dialog = loadingDialog;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter is the prompt being clicked; this.dialog is the LoadingDialog given at
		// construction.
		dialog.cancel();
		this.dialog.show();
		message.sendToTarget();
	}
}
