/*
 * Closes the payment-result dialog that WebMallFragment2 builds when its button is pressed.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class PayDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final WebMallFragment2 fragment;

    PayDialogDismissListener(WebMallFragment2 obj) {
        fragment = obj;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    	dialoginterface.dismiss();
    	
    }
}
