/*
 * Runs when the update dialog's positive button is pressed and starts an APK download through the
 * system DownloadManager. The activity's preferences and download manager are fetched and stored
 * on the fragment's activity. The version name becomes the preference key for the download id. If
 * nothing is saved under that key yet, a new request is queued to the public download folder and
 * its id is recorded. Otherwise the activity is asked to check the existing download. On both
 * paths the completion receiver is registered and the shared download mode is set.
 */
package com.ixleria.fragment;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.ixleria.activity.BaseFragmentActivity;
import com.ixleria.util.UpdateDialogHelper;

import java.io.File;
import java.util.HashMap;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final WebMallFragment fragment;
    private final String versionName;
    private final String downloadUrl;

    DownloadClickListener(WebMallFragment fragment, String name, String url) {
        this.fragment = fragment;
        versionName = name;
        downloadUrl = url;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.activity.prefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.activity);
        fragment.activity.downloadManager = (DownloadManager) fragment.activity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Setting the static key first makes the contains check and the later putLong use this
        // version's name, so one download id is kept per version name.
        BaseFragmentActivity.DOWNLOAD_ID_KEY = versionName;

        if (!fragment.activity.prefs
                .contains(BaseFragmentActivity.DOWNLOAD_ID_KEY)) {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(downloadUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            // 设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap
                    .getMimeTypeFromExtension(MimeTypeMap
                            .getFileExtensionFromUrl(downloadUrl));
            request.setMimeType(mimeString);

            // 在通知栏中显示，默认就是显示的
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);

            // Any leftover file at the destination path is deleted before the new download is
            // queued there. For example, the name "dysc2.1" from WebMallFragment gives
            // download/dysc2.1.apk under external storage.
            File downloadedFile = new File(
                    Environment.getExternalStorageDirectory() + File.separator
                            + "download" + File.separator, versionName
                            + ".apk");
            if (downloadedFile.exists()) {
                downloadedFile.delete();
            }
            request.setDestinationInExternalPublicDir("/download/", versionName
                    + ".apk");
            request.setTitle(versionName);

            long id = 0;
            try {
                id = fragment.activity.downloadManager.enqueue(request);
            } catch (IllegalArgumentException e) {
                UpdateDialogHelper updateDialogHelper = new UpdateDialogHelper(
                        fragment.activity);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", versionName);
                map.put("url", downloadUrl);
                updateDialogHelper.showDownloadDialogWithInfo(map);
                return;
            }
            SharedPreferences.Editor editor = fragment.activity.prefs
                    .edit();
            // The file name goes under "name" and the id under the version-name key. On the next
            // click the contains check finds that key and takes the else branch.
            editor.putString("name", versionName + ".apk");
            editor.putLong(BaseFragmentActivity.DOWNLOAD_ID_KEY, id);
            editor.commit();
            fragment.app.showToast(versionName + "开始下载。");
        } else {
            // A download id for this version name is already stored, so no second request is
            // queued.
            fragment.activity.checkDownloadStatus();
        }

        // Registered on both branches, so the activity receives ACTION_DOWNLOAD_COMPLETE whether
        // the download is new or was recorded earlier.
        fragment.activity.registerReceiver(
                fragment.activity.downloadReceiver,
                new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        BaseFragmentActivity.downloadMode = 1;
    }
}
