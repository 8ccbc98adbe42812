/*
 * Handles the later button of the update prompt by closing the dialog without starting any
 * download.
 */
package com.ixleria.fragment;

import android.content.DialogInterface;

class UpdateCancelListener
  implements DialogInterface.OnClickListener
{
  UpdateCancelListener(HomeNewsFragment fragment)
  {
    homeFragment = fragment;
  }
  final HomeNewsFragment homeFragment;
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
}
