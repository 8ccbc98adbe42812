/*
 * Handles payment results posted to WebMallFragment2's payHandler. For a message with what equal
 * to 1, the status code and signature check in the result string decide the outcome. That is a
 * success toast and page reload, a signature-failure dialog, or a failure dialog that shows the
 * status code. Any exception while parsing falls back to a dialog with the raw result.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixleria.R;
import com.ixleria.alipay.PayDialogs;
import com.ixleria.alipay.PayResultVerifier;
import com.ixleria.util.PayTask;

class PayResultHandler3 extends Handler {
    final WebMallFragment2 fragment;

    PayResultHandler3(WebMallFragment2 obj) {
        fragment = obj;
    }

    public void handleMessage(Message message) {
        try {
            String aliResult = (String) message.obj;
            switch (message.what) {
            case 1:
                PayTask payTask = new PayTask(fragment.activity, null, null, null, fragment.handler);
                 String resultStatus;
                    payTask.pay();
                try {
                    // 结果形如 resultStatus={9000};memo={...};result={...}
                    int startIndex = aliResult.indexOf("resultStatus=");
                    // For "resultStatus={9000};memo=", adding the length of "resultStatus={" to
                    // startIndex skips past the brace, and endIndex stops before "};memo=", which
                    // leaves 9000. If "};memo=" is absent, endIndex is -1, substring throws, and
                    // the catch below shows the raw string.
                    int endIndex = aliResult.indexOf("};memo=");
                    // "9000" 表示支付成功
                    resultStatus = aliResult.substring(startIndex
                            + "resultStatus={".length(), endIndex);
                    PayResultVerifier verifier = new PayResultVerifier(aliResult);
                    // A verify result of 1 counts as a failed signature and takes precedence
                    // over the status code.
                    if (verifier.verify() == 1) {
                        // 签名校验失败
                        PayDialogs.showDialog(fragment.activity, "提示",
                        		fragment.activity.getResources().getString(R.string.check_sign_failed), 
                        		android.R.drawable.ic_dialog_alert);

                    } else if (resultStatus.equals("9000")) {
                        Toast.makeText(fragment.activity, "支付成功，感谢您对禾木的支持！",Toast.LENGTH_SHORT).show();
                        //reload the web page to info the pay result
                       fragment.webView.reload();

                    } else {
                    	PayDialogs.showDialog(fragment.activity, "提示", "支付失败。交易状态码:"
                             + resultStatus, R.drawable.infoicon);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the unparsed result, so the user still sees what came back.
                    PayDialogs.showDialog(fragment.activity, "提示", aliResult, R.drawable.infoicon);
                }
            break;
            }
            super.handleMessage(message);
        } catch (Exception e) {
            // Catches failures outside the parse, such as obj not being a String, so they are not
            // thrown on the main thread.
            e.printStackTrace();
        }

    }
}
