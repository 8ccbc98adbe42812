/*
 * Runs off the main thread and reaches the UI only through helper.handler. It writes the shared
 * fields savePath and downloadProgress before sending the messages that UpdateHandler acts on. The
 * cancel flag is checked once per loop pass, so a read already under way finishes first.
 */
package com.ixleria.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads updateInfo's url into savePath as name.apk, reporting progress (1) to the helper's
 * handler and the end (2); a cancel stops it between reads.
 */
class DownloadThread extends Thread {
    final UpdateDialogHelper helper;

    DownloadThread(UpdateDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            // Kept on the helper so the file's location outlives this thread.
            helper.savePath = Environment.getExternalStorageDirectory() + File.separator + "download";
            File dir = new File(helper.savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL((String) helper.updateInfo.get("url")).openConnection();
            conn.connect();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(new File(helper.savePath, ((String) helper.updateInfo.get("name")).concat(".apk")));
            int count = 0;
            byte[] buf = new byte[1024];
            while (!helper.downloadCancelled) {
                int numread = is.read(buf);
                // The end of the body is the only path that sends 2, so a cancelled or failed
                // download never reports completion.
                if (numread <= 0) {
                    helper.handler.sendEmptyMessage(2);
                    break;
                }
                count += numread;
                // Example: 51200 of 102400 bytes gives 0.5 × 100 = 50; the float division keeps
                // the ratio from truncating to 0 before the multiply.
                helper.downloadProgress = (int) (((float) count / length) * 100);
                // Sent for every chunk of up to 1024 bytes.
                helper.handler.sendEmptyMessage(1);
                fos.write(buf, 0, numread);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            // An I/O failure sends neither message.
            e.printStackTrace();
        }
    }
}
