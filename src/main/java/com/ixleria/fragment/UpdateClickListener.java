/*
 * Positive-button handler of the update dialog: it queues the new APK with the system
 * DownloadManager. When a download for this version name is already recorded in the default
 * preferences, it checks that download's status instead. Both paths end by registering the
 * activity's downloadReceiver for download-complete broadcasts and setting downloadMode to 1. The
 * enqueue-failure path falls back to UpdateDialogHelper and returns before that.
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

class UpdateClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    private final String versionName;
    private final String apkUrl;

    UpdateClickListener(SettingsFragment settingsFragment, String versionName, String apkUrl) {
        this.owner = settingsFragment;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.prefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
        owner.activity.downloadManager = (DownloadManager) owner.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The version name doubles as the preference key for its download id, e.g. a name N gives
        // key N and file N.apk.
        BaseFragmentActivity.DOWNLOAD_ID_KEY = versionName;
        if (!owner.activity.prefs.contains(BaseFragmentActivity.DOWNLOAD_ID_KEY)) {
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Mobile or Wi-Fi only, and never while roaming.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            // The MIME type is looked up from the URL's file extension; an unknown extension gives
            // null.
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkUrl));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator, versionName.concat(".apk"));
            // Clears the target path, the same download folder as
            // setDestinationInExternalPublicDir below, before queuing.
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationInExternalPublicDir("/download/", versionName.concat(".apk"));
            request.setTitle(versionName);
            long downloadId = 0;
            try {
                downloadId = owner.activity.downloadManager.enqueue(request);
            } catch (IllegalArgumentException ex) {
                UpdateDialogHelper updateHelper = new UpdateDialogHelper(owner.activity);
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("name", versionName);
                info.put("url", apkUrl);
                updateHelper.showDownloadDialogWithInfo(info);
                return;
            }
            SharedPreferences.Editor editor = owner.activity.prefs.edit();
            // Stores the file name and the download id under the version key, so a later tap for
            // the same version goes to checkDownloadStatus instead of downloading again.
            editor.putString("name", versionName.concat(".apk"));
            editor.putLong(BaseFragmentActivity.DOWNLOAD_ID_KEY, downloadId);
            editor.commit();
            owner.app.showToast(versionName + "开始下载。");
        } else {
            owner.activity.checkDownloadStatus();
        }
        owner.activity.registerReceiver(owner.activity.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        BaseFragmentActivity.downloadMode = 1;
    }
}
