/*
 * Starts downloading an update APK through the system DownloadManager when the update prompt is
 * confirmed. The download id is stored in the activity's default preferences under the version
 * name. A second confirmation for the same version therefore checks the existing download instead
 * of enqueuing another. After a successful enqueue, or when a download already exists, it
 * registers the activity's receiver for completed downloads and sets the shared download mode.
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

class UpdateConfirmListener
  implements DialogInterface.OnClickListener
{
  UpdateConfirmListener(HomeNewsFragment fragment, String name, String url)
  {
    homeFragment = fragment;
    versionName = name;
    downloadUrl = url;
  }
  final HomeNewsFragment homeFragment;
  private final String versionName;
  private final String downloadUrl;

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      homeFragment.activity.prefs = PreferenceManager.getDefaultSharedPreferences(homeFragment.activity);
      homeFragment.activity.downloadManager = (DownloadManager)homeFragment.activity.getSystemService(Context.DOWNLOAD_SERVICE);
      // The version name becomes the static preference key the activity uses to find this
      // download's id.
      BaseFragmentActivity.DOWNLOAD_ID_KEY = versionName;

      if (!homeFragment.activity.prefs.contains(BaseFragmentActivity.DOWNLOAD_ID_KEY))
      {
        Uri installUri = Uri.parse(downloadUrl);
        DownloadManager.Request dlRequest = new DownloadManager.Request(installUri);
        dlRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        dlRequest.setAllowedOverRoaming(false);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        dlRequest.setMimeType(mimeType);
        dlRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        dlRequest.setVisibleInDownloadsUi(true);
        // getName drops any directory part, so a version name of 2.1 yields 2.1.apk in the public
        // download folder.
        String apkName = new File(versionName.concat(".apk")).getName();
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator, apkName);

        if (file.exists())
        {
          // Removes a leftover file with the same name before the new download is enqueued.
          file.delete();
        }
        dlRequest.setDestinationInExternalPublicDir("/download/", apkName);
        dlRequest.setTitle(versionName);
        long downloadId = 0L;

        try
        {
          downloadId = homeFragment.activity.downloadManager.enqueue(dlRequest);
        }
        catch (IllegalArgumentException e)
        {
          UpdateDialogHelper helper = new UpdateDialogHelper(homeFragment.activity);
          HashMap map = new HashMap();
          map.put("name", versionName);
          map.put("url", downloadUrl);
          helper.showDownloadDialogWithInfo(map);
          return;
        }
        SharedPreferences.Editor prefsEditor = homeFragment.activity.prefs.edit();
        prefsEditor.putString("name", apkName);
        // Version 2.1, for example, stores name=2.1.apk and 2.1 mapped to the returned id, which
        // is what the contains check above finds on a later confirmation.
        prefsEditor.putLong(BaseFragmentActivity.DOWNLOAD_ID_KEY, downloadId);
        prefsEditor.commit();
        homeFragment.app.showToast(versionName + "开始下载。");
      }
      else
      {
        homeFragment.activity.checkDownloadStatus();
      }
      homeFragment.activity.registerReceiver(homeFragment.activity.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
      BaseFragmentActivity.downloadMode = 1;
    }
}
