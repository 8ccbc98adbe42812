/*
 * Handles payment result messages posted for WebMallFragment. For a what of 1, it reads the result
 * string from msg.obj, extracts the resultStatus code and verifies the signature. It then shows a
 * signature-failure dialog, a success toast followed by a page reload, or a dialog with the
 * failing status code. Messages with any other what only reach the base Handler.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixleria.R;
import com.ixleria.alipay.PayDialogs;
import com.ixleria.alipay.PayResultVerifier;
import com.ixleria.util.PayTask;

class PayResultHandler extends Handler {
    final WebMallFragment fragment;

    PayResultHandler(WebMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String strRet = (String) msg.obj;

            switch (msg.what) {
                case 1: {
                    // 处理交易请求返回的消息
                    PayTask task = new PayTask(fragment.activity, null, null,
                            null, fragment.handler);
                    task.pay();
                    String tradeStatus = "resultStatus={";
                    try {
                        // Example: for a result like resultStatus={9000};memo={...}, the start is
                        // the index of "resultStatus=" plus 14 (the length of "resultStatus={").
                        // The end is the index of "};memo=", so the substring is 9000. If either
                        // marker is missing, indexOf returns -1 and substring throws.
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        // A verify result of 1 counts as a signature failure and takes precedence
                        // over the status code.
                        int VerifyResult = new PayResultVerifier(strRet)
                                .verify();
                        if (VerifyResult == 1) {
                            // 验证签名失败
                            PayDialogs.showDialog(fragment.activity, "提示", fragment.activity.getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
                        } else if (tradeStatus.equals("9000")) {
                            // 判断交易状态码，只有9000表示交易成功
                            Toast.makeText(fragment.activity,"支付成功，感谢您对星禾的支持！",Toast.LENGTH_SHORT).show();
                            
                            /**
                             * 重新加载页面
                             */
                            fragment.webView.reload();
                        } else {
                            // 交易失败
                            PayDialogs.showDialog(fragment.activity, "提示","支付失败。交易状态码:" + tradeStatus,R.drawable.infoicon);
                        }

                    } catch (Exception e) {
                        // Any parsing, verification or dialog error falls back to showing the raw
                        // result string.
                        e.printStackTrace();
                        PayDialogs.showDialog(fragment.activity, "提示", strRet,R.drawable.infoicon);
                    }

                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
