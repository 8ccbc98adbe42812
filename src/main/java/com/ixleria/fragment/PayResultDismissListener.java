/*
 * Closes the payment-result alert that WebViewFragment.onActivityResult shows when its one button
 * is pressed.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class PayResultDismissListener implements android.content.DialogInterface.OnClickListener {
	final WebViewFragment fragment;
	
	PayResultDismissListener(WebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}
}
