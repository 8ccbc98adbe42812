package com.ixleria.fragment;

import android.content.DialogInterface;

class UpdateCancelListener
  implements DialogInterface.OnClickListener
{
  UpdateCancelListener(HomeNewsFragment this$0)
  {
    homeFragment = this$0;
  }
  final HomeNewsFragment homeFragment;
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
}
