/*
 * Runs the app-update UI. A prompt offers update and later buttons whose listener classes receive
 * this helper and a level code. A non-cancelable progress dialog starts a DownloadThread as soon
 * as it shows. installApk opens the downloaded file with the package installer. The fields are
 * package-private so the listener, handler and thread classes built with this helper can reach
 * them. installApk needs updateInfo and savePath set first.
 */
package com.ixleria.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixleria.R;
import com.ixleria.application.DyscApp;

import java.io.File;
import java.util.HashMap;

public class UpdateDialogHelper {

    Dialog progressDialog;
    ProgressBar progressBar;
    Context context;

    /**
     * The handler is created when the helper is constructed, so it binds to the constructing
     * thread's Looper.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new UpdateHandler(this);

    public UpdateDialogHelper(Context ctx) {
        context = ctx;
    }

    /**
     * levelCode goes to both button listeners. updateInfo is stored before the dialog opens so a
     * later download can use it.
     */
    public void showUpdateDialog(String versionName, String desc, final HashMap updateInfo, final int levelCode, final DyscApp app) {
        this.updateInfo = updateInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(versionName);
        builder.setMessage(desc);
        builder.setPositiveButton("更新", new UpdatePositiveListener(this, levelCode));
        builder.setNegativeButton("稍后更新", new UpdateLaterListener(this, levelCode));
        builder.create().show();
    }

    /**
     * Doesn't set updateInfo, so installApk relies on the one left by an earlier showUpdateDialog.
     * setCancelable(false) means only the cancel button closes the dialog.
     */
    public void showDownloadDialog(int levelCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("下载更新");
        View root = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) root.findViewById(R.id.update_progress);
        builder.setView(root);
        builder.setNegativeButton("取消更新", new DownloadCancelWithLevelListener(this, levelCode));
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        startDownload();
    }

    /**
     * Stores updateInfo first, then shows the same progress dialog with a cancel listener that
     * takes no level code.
     */
    public void showDownloadDialogWithInfo(final HashMap updateInfo) {
        this.updateInfo = updateInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("下载更新");
        View root = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) root.findViewById(R.id.update_progress);
        builder.setView(root);
        builder.setNegativeButton("取消更新", new DownloadCancelListener(this));
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        startDownload();
    }

    HashMap updateInfo;

    public void startDownload() {
        // Each call starts a new DownloadThread.
        new DownloadThread(this).start();
    }

    String savePath;
    int downloadProgress;
    boolean downloadCancelled = false;

    public void installApk() {
        // The file name is updateInfo's "name" plus ".apk" inside savePath. If the file is
        // missing, nothing happens; a missing or non-String "name" throws.
        File apkfile = new File(savePath, ((String) updateInfo.get("name")).concat(".apk"));
        if (!apkfile.exists())
            return;
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
