package com.ixleria.fragment;

import android.content.DialogInterface;

/**
 * Closes the payment result dialog and does nothing else.
 */
class DismissClickListener2 implements android.content.DialogInterface.OnClickListener {
	final WebViewFragment fragment;
	
	DismissClickListener2(WebViewFragment f)
	{
		this.fragment = f;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}
}
