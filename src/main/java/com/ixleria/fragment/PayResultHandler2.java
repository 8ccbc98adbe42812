/*
 * Handles payment result messages for a WebViewFragment on the thread the handler was made on. For
 * what 1, it cuts the status code out of the result string and runs PayResultVerifier. It then
 * shows one of three outcomes: a sign-failure dialog, a success toast with a page reload, or a
 * failure dialog carrying the code.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixleria.R;
import com.ixleria.alipay.PayDialogs;
import com.ixleria.alipay.PayResultVerifier;
import com.ixleria.util.PayTask;

class PayResultHandler2 extends Handler {
	final WebViewFragment fragment;
	
	PayResultHandler2(WebViewFragment f)
	{
		this.fragment = f;
	}

	
	@Override
	public void handleMessage(Message msg) {
		try {
			String ret = (String) msg.obj;
			switch (msg.what) {
			case 1:
				new PayTask(fragment.activity, null, null, null, fragment.handler).pay();
				try {
					String resultStatus = "resultStatus={";
					// For example, with ret = "resultStatus={9000};memo=...", the start is the
					// index of "resultStatus=" plus 14 (the length of "resultStatus={"), and the
					// end is the index of "};memo=", which gives 9000. If the end marker is
					// missing, substring gets -1 and throws, and the catch shows ret as it is.
					int imemoStart = ret.indexOf("resultStatus=");
					imemoStart += resultStatus.length();
					int imemoEnd = ret.indexOf("};memo=");
					resultStatus = ret.substring(imemoStart, imemoEnd);
					PayResultVerifier verifier = new PayResultVerifier(ret);
					if (verifier.verify() == 1) {
						PayDialogs.showDialog(fragment.activity, "提示", fragment.activity
								.getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {
						// Only 9000 counts as success. Any other code is put into the failure
						// message.
						if (resultStatus.equals("9000")) {
							Toast.makeText(fragment.activity,
									"支付成功，感谢您对示例商城的支持！", Toast.LENGTH_SHORT)
									.show();
							fragment.webView.reload();
						} else {
							PayDialogs.showDialog(fragment.activity, "提示", "支付失败。交易状态码:"
									+ resultStatus, R.drawable.infoicon);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					PayDialogs.showDialog(fragment.activity, "提示", ret, R.drawable.infoicon);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
